/*
 * Front-light setting stored in the default shared preferences under one key, as the enum
 * constant's name.
 */
package com.zxing.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum FrontLightMode {
    
    ON,
    AUTO,
    OFF;
    
    private static FrontLightMode parse(String modeString) {
        // Null maps to AUTO, but any other string that is not exactly ON, AUTO or OFF makes
        // valueOf throw IllegalArgumentException.
        return modeString == null ? AUTO : valueOf(modeString);
    }
    
    public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
        // AUTO is also the result when the key has never been written.
        return parse(sharedPrefs.getString("preferences_front_light_mode", AUTO.toString()));
    }
    
    public static void put(Context context, FrontLightMode mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences_front_light_mode", mode.toString());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
