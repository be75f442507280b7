package cn.j0.pdflibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norterix.rp.module.util.ProviderUtil;

import java.io.File;

/**
 * Hands content to the system share sheet.
 */
public class ShareUtils {

    /**
     * Shares an image. A file Uri is handed on through the app's FileProvider, since other apps
     * may not open file Uris.
     */
    public static void shareImage(Activity activity, Uri uri, String title) {
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity),
                    new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
