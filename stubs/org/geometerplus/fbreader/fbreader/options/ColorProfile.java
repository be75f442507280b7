/* Stand-in for the FBReader engine's colour profiles (the engine is not served): day and night, each with
   its background colour in the shared option store. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLColorOption;
import org.geometerplus.zlibrary.core.util.ZLColor;

import java.util.HashMap;
import java.util.Map;

public class ColorProfile {
    public static final String DAY = "defaultLight";
    public static final String NIGHT = "defaultDark";
    private static final Map<String, ColorProfile> ourProfiles = new HashMap<>();

    public final ZLColorOption BackgroundOption;

    public static ColorProfile get(String name) {
        ColorProfile profile = ourProfiles.get(name);
        if (profile == null) {
            profile = new ColorProfile(name);
            ourProfiles.put(name, profile);
        }
        return profile;
    }

    private ColorProfile(String name) {
        BackgroundOption = new ZLColorOption("Colors", name + ":Background", new ZLColor(NIGHT.equals(name) ? 0x0E1013 : 0xFFFFFF));
    }
}
