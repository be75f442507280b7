/*
 * Adjusts a view's padding, margins and size in pixels. Each margin and size helper reads the
 * view's current layout params, casts them to MarginLayoutParams and edits them in place. It then
 * passes them back through setLayoutParams, which makes the change take effect in layout. The view
 * must already have layout params of a MarginLayoutParams type, or the cast throws
 * ClassCastException.
 */
package com.example.yougusdk.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置控件大小，边距
 */
public class UiUtils {

    public static void setViewPadding(final View v, int left, int top, int right, int bottom){
        v.setPadding(left, top, right, bottom);
    }

    /**
     * 改变某个控件的 上下左右边距
     *
     * @param view   控件
     * @param margin 边距px
     */
    public static <T extends ViewGroup.MarginLayoutParams> void setViewMargin(View view, int margin) {
        T marginLayoutParams = (T) view.getLayoutParams();
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(marginLayoutParams);
    }
    /**
     * 改变某个控件的 上下左右边距
     *
     * @param view   控件
     * @param left   左边距px
     * @param top    上边距px
     * @param right  右边距px
     * @param bottom 下边距px
     */
    public static <T extends ViewGroup.MarginLayoutParams> void setViewMargin(View view, int left, int top, int right, int bottom) {
        T marginLayoutParams = (T) view.getLayoutParams();
        marginLayoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginLayoutParams);
    }
    /**
     * Sets width and height together with all four margins, so one setLayoutParams call applies
     * both.
     */
    public static <T extends ViewGroup.MarginLayoutParams> void setViewMargin(View view, int width, int height, int left, int top, int right, int bottom) {
        T marginLayoutParams = (T) view.getLayoutParams();
        marginLayoutParams.width = width;
        marginLayoutParams.height = height;
        marginLayoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginLayoutParams);
    }
    /**
     * 改变View宽高
     *
     * @param view
     * @param width
     * @param height
     */
    @Deprecated
    public static <T extends ViewGroup.MarginLayoutParams> void setViewWH(View view, int width, int height) {
        // Width and height also accept the MATCH_PARENT and WRAP_CONTENT constants; resetViewSize
        // below performs the same steps.
        T layoutParams = (T) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static <T extends ViewGroup.MarginLayoutParams> void resetViewSize(View view, int width, int height) {
        T layoutParams = (T) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

}
