/*
 * Sends each debug message under one fixed tag, so logcat can filter them together.
 */
package com.norterix.rp.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLog {
    private static final String TAG = "norterix";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }
}
