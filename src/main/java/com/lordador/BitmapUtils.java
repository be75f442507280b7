/*
 * Loads images into ImageViews through the xUtils image loader, using a shared placeholder and
 * failure drawable. Every public display overload passes its arguments to the private one, which
 * rewrites one shared options builder before each bind. Default images should therefore be
 * configured before display is called.
 */
package com.lordador;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapUtils {
    /**
     * Stays -1 until configDefaultLoadingImage is called, and that value is passed to the builder
     * unchanged.
     */
    private int DefaultLoadingImageId = -1;
    private int DefaultLoadFailedImageId = -1;
    private ImageOptions imageOptions;
    /**
     * One builder is reused by every call, so settings stay on it until the next display
     * overwrites them.
     */
    private ImageOptions.Builder builder = new ImageOptions.Builder();

    public void configDefaultLoadingImage(int resId) {
        DefaultLoadingImageId = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        DefaultLoadFailedImageId = resId;
    }

    public void display(ImageView imageView, String uri) {
        display(imageView, uri, ImageView.ScaleType.FIT_XY);
    }

    public void display(ImageView imageView, String uri, ImageView.ScaleType scaleType) {
        // A radius of 0 is passed, so images are drawn without rounded corners.
        display(imageView, uri, scaleType, 0);
    }

    /**
     * @Description 加载图片
     * @param imageView
     * @param uri
     * @param scaleType
     * @param radius
     */
    private void display(ImageView imageView, String uri, ImageView.ScaleType scaleType, int radius) {
        builder.setImageScaleType(scaleType);
        builder.setPlaceholderScaleType(scaleType);
        // Options are rebuilt on each call so that later changes to the default drawable ids take
        // effect.
        imageOptions = builder.setLoadingDrawableId(DefaultLoadingImageId)
                .setFailureDrawableId(DefaultLoadFailedImageId)
                .setRadius(radius)
                .build();

        x.image().bind(imageView, uri, imageOptions);
    }

    public void display(ImageView imageView, String uri, int radius) {
        display(imageView, uri, ImageView.ScaleType.FIT_XY, radius);
    }
}
