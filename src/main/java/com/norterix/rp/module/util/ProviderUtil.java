/*
 * Builds a provider authority from the package name, e.g. "com.a.b" gives
 * "com.a.b.imagepicker.provider".
 */
package com.norterix.rp.module.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".imagepicker.provider";
    }
}
