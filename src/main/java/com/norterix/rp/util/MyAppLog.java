/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package com.norterix.rp.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class MyAppLog {
    private static final String TAG = "MyAppLog";

    public static void D(String message) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(message));
    }
}
