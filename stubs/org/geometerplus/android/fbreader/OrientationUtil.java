/* Stand-in for the FBReader engine's orientation helper (the engine is not served): applies the
   orientation option to an activity of the reader. */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.geometerplus.zlibrary.core.library.ZLibrary;

public abstract class OrientationUtil {
    public static void setOrientation(Activity activity, Intent intent) {
        final String value = ZLibrary.Instance().getOrientationOption().getValue();
        activity.setRequestedOrientation("portrait".equals(value) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : "sensor".equals(value) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
