package com.norterix.rp.ui;

import android.os.Bundle;

import com.norterix.rp.MyApplication;
import com.norterix.rp.util.SharePreUtil;

import org.apache.cordova.CordovaActivity;

/**
 * The launcher: the Cordova host of the app's page.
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
        loadUrl("file:///android_asset/www/" + application.getOpenMyUrl());
    }
}
