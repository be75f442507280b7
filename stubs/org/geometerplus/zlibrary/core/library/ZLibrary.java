/* Stand-in for the FBReader engine's library singleton (the engine is not served): holds the application
   context, the screen figures and the orientation option. The app's Application creates it at start. */
package org.geometerplus.zlibrary.core.library;

import android.content.Context;
import android.content.SharedPreferences;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ZLibrary {
    private static ZLibrary ourImplementation;
    private final Context myContext;
    private final ZLStringOption myOrientationOption = new ZLStringOption("LookNFeel", "Orientation", "sensor");

    public static ZLibrary Instance() {
        return ourImplementation;
    }

    public ZLibrary(Context context) {
        myContext = context.getApplicationContext();
        ourImplementation = this;
    }

    public Context getContext() {
        return myContext;
    }

    /** The engine's option store: one per application, keyed by group and name. */
    public SharedPreferences getOptions() {
        return myContext.getSharedPreferences("fbreader_options", Context.MODE_PRIVATE);
    }

    public ZLStringOption getOrientationOption() {
        return myOrientationOption;
    }

    public int getDisplayDPI() {
        return myContext.getResources().getDisplayMetrics().densityDpi;
    }

    public int getWidthInPixels() {
        return myContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels() {
        return myContext.getResources().getDisplayMetrics().heightPixels;
    }
}
