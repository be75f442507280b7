package org.apache.cordova.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the installers it downloads.
 */
public class CordovaUtil {

    /** The public download folder. */
    public String getInstallDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
