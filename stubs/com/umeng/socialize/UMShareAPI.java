/* Stand-in for the Umeng share service (a sign-in and share service is not rebuilt): it takes the results it is handed and shares nothing; a share request is only written to the log. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Shares nothing: logs the platform, title, content, image URL and link it is handed. */
    public void share(Activity activity, String platform, String title, String content, String imageUrl, String url) {
        Log.i("UMShareAPI", "not shared (stand-in): " + platform + " " + title + " | " + content + " | " + imageUrl + " | " + url);
    }
}
