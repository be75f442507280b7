/*
 * Static helpers that read display metrics, device identity and package version, used for laying
 * out views and describing the device. Several of them delegate to AndroidUtil.
 */
package cn.j0.pdflibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.j0.pdflibrary.bean.Config;

/**
 * Screen and device facts the reader lays its views out by.
 */
public class UIHelper {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which gives 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Large and extra-large screens count as pads. */
    public static boolean isPad(Context context) {
        return AndroidUtil.isPad(context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        return AndroidUtil.getAppVersionCode(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that cannot be found yields an empty version name rather than an
            // exception.
            return "";
        }
    }

    public static String getOsType(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceType(Context context) {
        // Chooses between the two Config device-type constants using isPad.
        return isPad(context) ? Config.DEVICE_TYPE_PAD : Config.DEVICE_TYPE_PHONE;
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }
}
