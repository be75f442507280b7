package com.selvenor.utils;

import android.content.Context;

public class ScreenUtils {

    /** The status bar's height in pixels, 0 when unknown. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
