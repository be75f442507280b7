package com.selvenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvenor.config.CoffeeConfig;

/**
 * The SDK's saved settings (such as the user's sessionId), in shared preferences.
 */
public class SpUtils {
    private static SharedPreferences preferences() {
        return CoffeeConfig.CONTEXT.getSharedPreferences("selvenor", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** The saved value, "" when none. */
    public static String load(String key) {
        return preferences().getString(key, "");
    }
}
