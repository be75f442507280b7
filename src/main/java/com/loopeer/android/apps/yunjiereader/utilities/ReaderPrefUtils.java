/*
 * Stores the reader's display settings as small getter and setter pairs over one private
 * SharedPreferences file. Each setter writes with apply(), which returns at once and saves in the
 * background.
 */
package com.loopeer.android.apps.yunjiereader.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.geometerplus.android.fbreader.R;

/**
 * The reader settings the settings popup keeps between openings.
 */
public class ReaderPrefUtils {
    private static final String PREFS = "reader_prefs";
    private static final String SECTION_SPACING_INDEX = "section_spacing_index";
    private static final String FIRST_LINE_SPACING_INDEX = "first_line_spacing_index";
    private static final String ANIMATION_INDEX = "animation_index";
    private static final String BACKGROUND_COLOR_DAY = "background_color_day";
    private static final String ALLOW_SCREEN_BRIGHTNESS_ADJUSTMENT = "allow_screen_brightness_adjustment";
    private static final String SCREEN_BRIGHTNESS_LEVEL = "screen_brightness_level";

    /**
     * First-line indent in characters, used by the reader's paragraphs.
     */
    public static int FIRST_LINE_VALUE = 0;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSectionSpacingIndex(Context context) {
        // Falls back to index 1 until a value has been saved.
        return prefs(context).getInt(SECTION_SPACING_INDEX, 1);
    }

    public static void markSectionSpacingIndex(Context context, int index) {
        prefs(context).edit().putInt(SECTION_SPACING_INDEX, index).apply();
    }

    public static void markFirstLineSpacingIndex(Context context, int index) {
        prefs(context).edit().putInt(FIRST_LINE_SPACING_INDEX, index).apply();
    }

    public static int getAnimationIndex(Context context) {
        // Falls back to index 1, as section spacing does.
        return prefs(context).getInt(ANIMATION_INDEX, 1);
    }

    public static void markAnimationIndex(Context context, int index) {
        prefs(context).edit().putInt(ANIMATION_INDEX, index).apply();
    }

    public static int getBackgroundColorDay(Context context) {
        // Stores a color resource id, not an ARGB value. The default is the white background
        // resource.
        return prefs(context).getInt(BACKGROUND_COLOR_DAY, R.color.background_white);
    }

    public static void markBackgroundColorDay(Context context, int colorRes) {
        prefs(context).edit().putInt(BACKGROUND_COLOR_DAY, colorRes).apply();
    }

    public static void markAllowScreenBrightnessAdjustment(Context context, boolean allow) {
        prefs(context).edit().putBoolean(ALLOW_SCREEN_BRIGHTNESS_ADJUSTMENT, allow).apply();
    }

    public static boolean isAllowScreenBrightnessAdjustment(Context context) {
        // Brightness adjustment stays off until a value has been saved.
        return prefs(context).getBoolean(ALLOW_SCREEN_BRIGHTNESS_ADJUSTMENT, false);
    }

    public static void markScreenBrightnessLevel(Context context, int level) {
        prefs(context).edit().putInt(SCREEN_BRIGHTNESS_LEVEL, level).apply();
    }
}
