/*
 * Stacks an ImageView and a CropOverlayView in one frame, so the overlay can draw a crop frame
 * over a bitmap shown with FIT_CENTER. setImageBitmap passes the bitmap size to the overlay, and
 * onLayout tells it where the scaled image sits; the overlay needs both to map between view pixels
 * and image pixels. The crop is read back in image pixels, either as a map of its four edges or as
 * a PNG file of the cropped region.
 */
package cn.j0.pdflibrary.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.j0.pdflibrary.bean.Config;
import cn.j0.pdflibrary.util.SDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A page image with a crop frame (CropOverlayView) over it. The frame is given in image pixels.
 */
public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private final CropOverlayView overlay;
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        overlay = new CropOverlayView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            overlay.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        }
        // Forces a new layout, so onLayout recomputes the shown rectangle for the new bitmap's
        // size.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            // Where FIT_CENTER puts the image.
            float w = right - left, h = bottom - top;
            // Example: a 1000x2000 bitmap in a 500x800 view gives s = min(0.5, 0.4) = 0.4, so the
            // image is shown at 400x800 starting at x = 50.
            float s = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
            float iw = bitmap.getWidth() * s, ih = bitmap.getHeight() * s;
            overlay.setShownRect(new RectF((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2));
        }
    }

    /** The frame in image pixels under actualCropX1, actualCropY1, actualCropX2, actualCropY2. */
    public Map<String, Float> getCroppedImageRect() {
        RectF crop = overlay.getCrop();
        Map<String, Float> map = new HashMap<String, Float>();
        map.put("actualCropX1", crop.left);
        map.put("actualCropY1", crop.top);
        map.put("actualCropX2", crop.right);
        map.put("actualCropY2", crop.bottom);
        return map;
    }

    /**
     * Saves the framed part of the image as a PNG beside the page images (Tmp/png/share_<page>.png)
     * and returns its path, or null when it cannot be written.
     */
    public String getCroppedImagePath(Context context, int page) {
        RectF crop = overlay.getCrop();
        // Edges are rounded to whole pixels. Width and height are clamped to the bitmap and kept
        // at least 1, since createBitmap rejects a zero size. With left 10.4 and right 120.6, the
        // part is 121 - 10 = 111 pixels wide.
        int x = Math.round(crop.left), y = Math.round(crop.top);
        Bitmap part = Bitmap.createBitmap(bitmap, x, y,
                Math.max(1, Math.min(bitmap.getWidth(), Math.round(crop.right)) - x),
                Math.max(1, Math.min(bitmap.getHeight(), Math.round(crop.bottom)) - y));
        // The folder lies under SDCard's storage root plus Config.DATA_TMP_PATH; mkdirs does
        // nothing when the folder already exists.
        File dir = new File(SDCard.getInstance(context).path() + Config.DATA_TMP_PATH + "png/");
        dir.mkdirs();
        // A given page always gets the same file name, so saving the same page again overwrites
        // the earlier file.
        File file = new File(dir, "share_" + page + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
