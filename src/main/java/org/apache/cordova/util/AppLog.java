package org.apache.cordova.util;

import android.util.Log;

/**
 * The app's debug log for its Cordova additions.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void D(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
