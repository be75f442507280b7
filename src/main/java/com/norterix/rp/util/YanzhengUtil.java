package com.norterix.rp.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

/**
 * Checks of the environment the app runs in.
 */
public class YanzhengUtil {

    /**
     * Whether the network goes through a proxy (the traffic may be read by a third party).
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        boolean proxy = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
        MyAppLog.D("proxy: " + proxy);
        return proxy;
    }

    /**
     * Ends the app when it runs on an emulator.
     */
    public static void forbidSimulatorRun(Context context) {
        if (isSimulator()) {
            MyAppLog.D("simulator, the app stops");
            Process.killProcess(Process.myPid());
        }
    }

    private static boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
