/* Stand-in for the FBReader engine's options (the engine is not served): every option lives in one shared
   store by group and name, so a second option object with the same key sees what the first wrote. */
package org.geometerplus.zlibrary.core.options;

import android.content.SharedPreferences;

import org.geometerplus.zlibrary.core.library.ZLibrary;

public abstract class ZLOption {
    protected final String myKey;

    protected ZLOption(String group, String name) {
        myKey = group + ":" + name;
    }

    protected static SharedPreferences store() {
        return ZLibrary.Instance().getOptions();
    }
}
