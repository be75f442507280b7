/*
 * Application subclass that stores itself in a static field, loads multidex before anything else
 * runs, and sets up the shared OkGo HTTP client through OkHttpUtil on every start. The push and
 * analytics SDKs start in initSDK only when the saved "isFirst" flag is false, so on a first
 * launch (flag absent, default true) they stay off until something else calls initSDK.
 */
package com.norterix.rp;

import android.content.Context;

import androidx.multidex.MultiDex;

import cn.j0.reader.J0ReaderApplication;

import com.example.yougusdk.PublicParameters;
import com.norterix.rp.business.definenetwork.OkHttpUtil;
import com.norterix.rp.util.SharePreUtil;
import com.norterix.rp.util.UmengHelper;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;

public class MyApplication extends J0ReaderApplication {
    private static MyApplication myApplication;
    public static final String TAG = "UmengHelper";
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    public static Context that;
    /**
     * 配置消息推送SDK
     */
    private PushAgent mPushAgent;

    public static UmengHelper mUmengHelper;
    public static String dToken = "";

    public static MyApplication getApplication() {
        return myApplication;
    }
    public static MyApplication getInstance() {
        return myApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext so the secondary dex files are loaded before onCreate
        // touches any class that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // This is set before super.onCreate so getApplication and getInstance already return this
        // instance to anything the parent onCreate triggers.
        myApplication = this;
        super.onCreate();
        boolean isFirst = SharePreUtil.getBoolean(getApplicationContext(), "isFirst", true);
        if(!isFirst){
            initSDK();
        }
        // With isHttps false, the asset name and password are never read, and OkGo uses the
        // platform trust store.
        new OkHttpUtil(this, false, "dky_aqclient.bks", "CERT_PASSWORD");
    }

    public String openMyUrl;

    public String getOpenMyUrl() {
        return openMyUrl;
    }

    public void setOpenMyUrl(String openMyUrl) {
        this.openMyUrl = openMyUrl;
    }

    public void initSDK() {
        setOpenMyUrl("startPage.html");
        new PublicParameters(this);


        UmengHelper.getInstance().init(MyApplication.getApplication());
        HuaWeiRegister.register(MyApplication.getApplication());
    }

}
