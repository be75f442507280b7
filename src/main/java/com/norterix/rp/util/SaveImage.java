/*
 * getMyImg starts a background thread that calls save and then posts a toast to the UI thread.
 * save streams the HTTP body into a new MediaStore image row. Its boolean result, or any exception
 * it throws, picks which message the toast shows.
 */
package com.norterix.rp.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image of the page (with the user's sessionid and userFlag headers) and saves it to the
 * gallery (MediaStore's images, folder Pictures).
 */
public class SaveImage {
    private final Activity activity;
    private final Context context;
    private final String sessionid;
    private final String userId;
    private final String url;

    public SaveImage(Activity activity, Context context, String sessionid, String userId, String url) {
        this.activity = activity;
        this.context = context;
        this.sessionid = sessionid;
        this.userId = userId;
        this.url = url;
    }

    public void getMyImg() {
        // Network I/O may not run on Android's main thread, so the whole save runs on a plain
        // Thread, which nothing can cancel.
        new Thread(() -> {
            boolean saved = false;
            try {
                saved = save();
            } catch (Exception e) {
                // Any exception, even one partway through the copy, is only logged and leaves
                // saved false, so the failure toast shows.
                MyAppLog.D("SaveImage:" + e);
            }
            String text = saved ? "图片已保存到相册" : "图片保存失败";
            // A Toast has to be shown from the UI thread, so it is posted through runOnUiThread.
            activity.runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private boolean save() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("sessionid", sessionid);
        connection.setRequestProperty("userFlag", userId);
        // Any status other than 200 returns false before a gallery row is inserted.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
        }
        String type = connection.getContentType();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis());
        // A missing or non-image content type is stored as image/jpeg, so a text/html answer is
        // saved as image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, type != null && type.startsWith("image/") ? type : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10 (API 29), so older versions leave it out.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = connection.getInputStream(); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
