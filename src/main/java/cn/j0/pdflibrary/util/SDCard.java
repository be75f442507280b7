package cn.j0.pdflibrary.util;

import android.content.Context;

import java.io.File;

/**
 * The storage root the readers keep their folders under (J0Reader/Cache, J0Reader/Tmp, ...): the
 * app's own external files folder, which needs no storage permission, or its internal files
 * folder when no external storage is mounted.
 */
public class SDCard {
    private static SDCard instance;
    private final Context context;

    private SDCard(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SDCard getInstance(Context context) {
        if (instance == null) {
            instance = new SDCard(context);
        }
        return instance;
    }

    public String path() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
