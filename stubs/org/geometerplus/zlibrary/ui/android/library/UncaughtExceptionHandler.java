/* Stand-in for the FBReader engine's crash handler (the engine is not served): logs the crash and hands it
   on to the handler that was in place before. */
package org.geometerplus.zlibrary.ui.android.library;

import android.content.Context;
import android.util.Log;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler myPrevious = Thread.getDefaultUncaughtExceptionHandler();

    public UncaughtExceptionHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("FBReader", "uncaught", exception);
        if (myPrevious != null && !(myPrevious instanceof UncaughtExceptionHandler)) {
            myPrevious.uncaughtException(thread, exception);
        }
    }
}
