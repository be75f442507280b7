package com.norterix.rp.util;

import android.content.Context;

/**
 * Where the app's own installed APK is.
 */
public class ApkPathUtils {

    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
