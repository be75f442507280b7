/*
 * Reads and writes boolean settings in the private "config" preferences file, looking the file up
 * through the given context on every call.
 */
package com.norterix.rp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SharePreUtil {
    private static final String NAME = "config";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
