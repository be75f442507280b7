/*
 * Thin wrappers over findViewById. Each returns null when no view has that id.
 */
package com.loopeer.android.apps.yunjiereader.utilities;

import android.app.Activity;
import android.view.View;

public class UiUtilities {

    public static View getView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View getView(View view, int id) {
        return view.findViewById(id);
    }
}
