/*
 * Handles WeChat SDK callbacks in a Cordova activity. A request from WeChat loads the app's start
 * page in the web view with the message's extra data appended, and a response to a sent message
 * shows a toast, notifies the share SDK and closes the activity. onCreate builds the API object
 * from a decrypted app ID and passes it the launching intent, and onNewIntent passes it later
 * intents, so api has to be created before anything is dispatched. Activity results are forwarded
 * to UMShareAPI.
 */
package com.norterix.rp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.norterix.rp.MyApplication;
import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.util.CXAESUtil;
import com.norterix.rp.util.MyAppLog;
import com.norterix.rp.util.SecurityUtil;
import com.norterix.rp.util.YanzhengUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import org.apache.cordova.CordovaActivity;

/**
 * 微信分享回调
 */
public class WXEntryActivity extends CordovaActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// If decryption throws, the ID stays empty and the API is still created with it.
String WX_APPID="";
        try {
            WX_APPID=CXAESUtil.decrypt("YOUR_AES_KEY","YOUR_ENCRYPTED_WX_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

         // The third argument turns off the SDK's signature check.
         api = WXAPIFactory.createWXAPI(this, WX_APPID,false);

        // The SDK parses the intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        if(baseReq.getType() ==ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX){
            if(baseReq instanceof  ShowMessageFromWX.Req){

                Intent intent =new Intent(this,MainActivity.class);

                String openmyextend=((ShowMessageFromWX.Req) baseReq).message.messageExt;
                YanzhengUtil.isWifiProxy(this);
                // On a rooted device the activity closes before any page is loaded.
                if(SecurityUtil.isDeviceRooted()){
                    MyAppLog.D("323232323手机已经root");
                    finish();
                    return;
                }else{
                    MyAppLog.D("323232323手机未root");
                }

                // 设置flag
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                MyApplication application= (MyApplication) this.getApplication();//获取MyApplication
                YanzhengUtil.forbidSimulatorRun(application.getApplicationContext());
                application.setOpenMyUrl("startPage");
                launchUrl="file:///android_asset/www/startPage.html";
                launchUrl=launchUrl+"?openurl=true&"+openmyextend;
                this.loadUrl(launchUrl);
            }
        }

    }

    @Override
    public void onResp(BaseResp baseResp) {
        //发送到微信请求的响应结果
        if (baseResp.getType() ==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Toast.makeText(this, "微信分享成功", Toast.LENGTH_SHORT).show();
            // Reports completion to the share SDK with fixed codes of 200 and no data.
            UMShareAPI.get(this).onActivityResult(200, 200, null);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets UMShareAPI handle results from activities it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
