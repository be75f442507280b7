/*
 * Starts the system installer for an APK file. It builds a VIEW intent of the package-archive type
 * that points at the file by a content or file URI, depending on the Android version.
 */
package org.apache.cordova.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.norterix.rp.module.util.ProviderUtil;

import java.io.File;

/**
 * Hands a downloaded APK to the system's package installer.
 */
public class InstallUtil {

    public void install(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 on, a content URI from the app's FileProvider, with read permission
            // granted, takes the place of the file URI.
            uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
