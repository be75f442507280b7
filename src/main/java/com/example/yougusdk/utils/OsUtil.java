/*
 * Tells Flyme by the build's display string, and MIUI by the system property
 * ro.miui.ui.version.name, read through reflection on android.os.SystemProperties.
 */
package com.example.yougusdk.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Recognises the Flyme and MIUI systems (their own status bar flags).
 */
public class OsUtil {

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
    }

    private static String property(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
