package org.apache.cordova.util;

import android.os.Environment;

/**
 * Where the app keeps the installers it downloads.
 */
public class CordovaUtil {

    /** The public download folder. */
    public String getInstallDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
