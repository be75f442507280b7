package com.norterix.rp.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norterix.rp.MyApplication;
import com.norterix.rp.activtiy.MusicActivty;
import com.norterix.rp.ui.dialog.MessageEvent;
import com.norterix.rp.util.SharePreUtil;

import org.apache.cordova.CordovaActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The launcher: the Cordova host of the app's page. The camera and record-audio permission answers go to
 * the NetWorkRequest plugin as EventBus MessageEvents, and a QR scan's result to the page as the document
 * event "scanresult".
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication application = MyApplication.getApplication();
        if (SharePreUtil.getBoolean(this, "isFirst", true)) {
            SharePreUtil.putBoolean(this, "isFirst", false);
            application.initSDK();
        }
        // WXEntryActivity names the start page without ".html", MyApplication.initSDK with it.
        String page = application.getOpenMyUrl();
        loadUrl("file:///android_asset/www/" + (page.endsWith(".html") ? page : page + ".html"));
    }

    /**
     * Leaving the app stops the audio player, if it is open, and keeps its position.
     */
    @Override
    public void onDestroy() {
        if (MusicActivty.editor != null) {
            MusicActivty.setonDestroy();
            MusicActivty.editor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (Manifest.permission.CAMERA.equals(permissions[0])) {
            EventBus.getDefault().post(new MessageEvent(granted ? 1000 : 1001));
        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
            EventBus.getDefault().post(new MessageEvent(granted ? 1002 : 1003));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null) {
            appView.loadUrl("javascript:cordova.fireDocumentEvent('scanresult',{text:" + JSONObject.quote(result.getContents()) + "})");
        }
    }
}
