/*
 * Bridges JavaScript calls from the Cordova WebView to native features: network requests,
 * app-market and external-app launches, an audio player, sharing, image saving and a QR scanner
 * guarded by runtime permissions. execute switches on the action string. Network work goes to the
 * HttpsLogic singleton. Screens are opened with intents built from the first JSON argument.
 * Permission flows either continue at once or resume later in onRequestPermissionResult or in the
 * EventBus subscribers. Those later steps depend on the fields callbackContext, action, jsonArray
 * and permissionsDialog being set by the earlier call, so downloadApk and MediaUtil must run
 * before any result that reads them arrives.
 */
package com.norterix.rp.plugin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.yougusdk.WebViewActivity;
import com.example.yougusdk.bean.SharedEvent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norterix.rp.MyApplication;
import com.norterix.rp.R;
import com.norterix.rp.activtiy.MusicActivty;
import com.norterix.rp.bean.MediaItem;
import com.norterix.rp.business.definenetwork.HttpsLogic;
import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.ui.ShareBoardActivity;
import com.norterix.rp.ui.dialog.MessageEvent;
import com.norterix.rp.ui.dialog.PermissionPageManagement;
import com.norterix.rp.ui.dialog.PermissionsDialog;
import com.norterix.rp.util.ApkPathUtils;
import com.norterix.rp.util.MyAppLog;
import com.norterix.rp.util.SaveImage;
import com.norterix.rp.util.ScanActivity;
import com.norterix.rp.util.SharePreUtil;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.apache.cordova.mediacapture.PendingRequests;
import org.apache.cordova.util.AppLog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkRequest extends CordovaPlugin {
    private String Tag = this.getClass().getSimpleName();

    /**
     * Callback of the most recent downloadApk or MediaUtil call. The storage-permission result and
     * the 1002/1003 events reply through it, so each new call of either action replaces the
     * receiver of later replies.
     */
    private CallbackContext callbackContext;
    private MyHandler handler;

    /**
     * Explanation dialog shown over the system permission prompt. Every site that dismisses it
     * also sets it to null, so a second dismiss path finds nothing to close.
     */
    PermissionsDialog permissionsDialog;
    /**
     * Request code that marks the storage request, keeping its result apart from
     * PERMISSION_REQUEST (10), which the camera and audio requests use.
     */
    private final static int REQUESTCODE = 21; // 读写权限最终码
    /**
     * Saved together with jsonArray so that a download deferred behind the storage-permission
     * prompt can be resumed with the same arguments.
     */
    private String action;
    private JSONArray jsonArray;
    private static final int PERMISSION_REQUEST = 10;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registering here lets the @Subscribe methods below receive posted SharedEvent and
        // MessageEvent objects on the main thread.
        EventBus.getDefault().register(this);
    }

    public String text;
    private final PendingRequests pendingRequests = new PendingRequests();
    /**
     * On message what 0 it shows a toast and closes the permission explanation dialog; any
     * exception from dismissing is swallowed.
     */
    private Handler cameraHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                try {
                    if (permissionsDialog !=null ){
                        Toast.makeText(cordova.getActivity(),"关闭通知!",Toast.LENGTH_LONG).show();
                        permissionsDialog.dismiss();
                        permissionsDialog = null;
                    }
                }catch (Exception  e){

                }

            }
        }
    };
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Permissions gathered for toPermission, which requests them all in one call.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
        MyAppLog.D("NetWorkRequest:"+action);
        switch (action){
            case "updateHuaWei": {
                // Requires args[0] to be a JSON object; otherwise optJSONObject yields null and
                // the chained optString throws.
                String apkUrl = args.optJSONObject(0).optString("url");
                AppLog.D("checkApk地址##:" + apkUrl);
                if (apkUrl != null) {
                    // The market deep link is a fixed URI, so the url taken from args only shows
                    // up in the log line above.
                    Uri uri = Uri.parse("hiapplink://com.huawei.appmarket?appId=YOUR_APP_ID&channelId=示例应用&id=YOUR_LINK_ID&s=YOUR_LINK_SIGNATURE&detailType=0&v=&callType=AGDLINK&installType=0000");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    cordova.getActivity().startActivity(marketIntent);
                } else {
                    PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR,
                            new JSONObject("更新异常!").toString());
                    errorResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(errorResult);
                }
                break;
            }
            case "getwenxuanurl":
                // This and the other HttpsLogic branches hand over the callback, so the result is
                // sent from HttpsLogic, not from here.
                HttpsLogic.getInstance().getwenxuanurl(action,args,callbackContext,cordova);
                break;
            case "checkApk":
                HttpsLogic.getInstance().checkApk(action,args,callbackContext,cordova);
                break;
            case "getfandnegurl":
                HttpsLogic.getInstance().getfandnegurl(action,args,callbackContext,cordova);
                break;
            case "downloadApk":
                // Stored before the permission check because the grant can arrive later in
                // onRequestPermissionResult, which needs the same action, arguments and callback
                // to start the download.
                this.action = action;
                this.jsonArray = args;
                this.callbackContext = callbackContext;
                startExStorage();
                break;
            case "post":
                HttpsLogic.getInstance().post(action,args,callbackContext);
                break;
            case "CamerUtil":
                // Starts the camera-permission flow, which ends in a QR scan; no plugin result is
                // sent for this action.
                requsetPermission();
                break;
            case "saveImage":
                try {
                    JSONObject object =args.optJSONObject(0);
                    MyAppLog.D("qwe11111111111111"+object.toString());
                    // Takes sessionid, userId and url from args[0]. Any exception, including a
                    // missing args[0], is logged and swallowed, so JavaScript gets no error.
                    SaveImage saveImage =new SaveImage(cordova.getActivity(),cordova.getActivity(),object.optString("sessionid"),object.optString("userId"),object.optString("url"));
                    saveImage.getMyImg();

                } catch (Exception e) {
                    e.printStackTrace();
                    MyAppLog.D("qwe11111111111111");
                }
                break;
            case "audioplay":
                //播放
                JSONObject object = args.optJSONObject(0);
                // getJSONArray throws JSONException out of execute when "data" is missing, unlike
                // the opt* reads around it.
                JSONArray jsonArray = object.getJSONArray("data");
                String indexStr = object.optString("index");


                List<MediaItem> mediaItemList = new ArrayList<MediaItem>();
                MediaItem mediaItem = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    mediaItem = new MediaItem();
                    mediaItem.setId(jsonArray.optJSONObject(i).optString("voice_id"));
                    mediaItem.setName(jsonArray.optJSONObject(i).optString("voice_name"));
                    // getAudioTime turns the "mm:ss" or "hh:mm:ss" text into milliseconds;
                    // getString throws when voice_time_length is absent.
                    mediaItem.setDuration(getAudioTime(jsonArray.optJSONObject(i).getString("voice_time_length")));
                    mediaItem.setSize(1213483l);
                    // Media path is the shared base url followed by the item's relative
                    // voice_file_url.
                    mediaItem.setData(object.optString("url") + jsonArray.optJSONObject(i).optString("voice_file_url"));
                    String artist = jsonArray.optJSONObject(i).optString("author_name");
                    // optString returns "" for a missing key and the text "null" for a JSON null,
                    // so both are checked before falling back to the placeholder artist.
                    if (artist == null || artist.equals("") || artist.equals("null")) {
                        artist = "暂无";
                    }
                    mediaItem.setArtist(artist);
                    mediaItem.setAlbum(artist);
                    // Cover image is the item's own opus_pic_url if it is non-empty, otherwise the
                    // list-wide picurl, and both get the base url prefix.
                    if (jsonArray.optJSONObject(i).optString("opus_pic_url") == null || jsonArray.optJSONObject(i).optString("opus_pic_url").equals("")) {
                        mediaItem.setBgimage(object.optString("url") + object.optString("picurl"));
                    } else {
                        mediaItem.setBgimage(object.optString("url") + jsonArray.optJSONObject(i).optString("opus_pic_url"));
                    }
                    mediaItemList.add(mediaItem);
                }

                Intent intent = new Intent(cordova.getActivity(), MusicActivty.class);
                Bundle bundle = new Bundle();
                // ArrayList implements Serializable, which allows the cast; the player reads the
                // list back under the key "mediallist".
                bundle.putSerializable("mediallist", (Serializable) mediaItemList);
                // The extras are added in order inside one try. If one fails, for example a
                // missing "zan_num", every extra after it is skipped, but the player still starts
                // at the call below with those already set.
                try {
                    intent.putExtras(bundle);
                    intent.putExtra("position", Integer.parseInt(indexStr));
                    // Uses the item at the parsed index; an index outside data gives a null
                    // object, and the exception is caught below.
                    intent.putExtra("voice_id", jsonArray.optJSONObject(Integer.parseInt(indexStr)).optString("voice_id"));
                    intent.putExtra("sessionid", object.optString("sessionid"));
                    intent.putExtra("userId", object.optString("userId"));
                    intent.putExtra("source_name", object.optString("source_name"));
                    intent.putExtra("source_id", object.optString("source_id"));
                    intent.putExtra("pinglun_num", object.getInt("pinglun_num"));
                    intent.putExtra("zan_num", object.getInt("zan_num"));
                    intent.putExtra("openurl", object.optString("openurl"));
                    intent.putExtra("hasPraise", object.optBoolean("hasPraise"));
                } catch (Exception e) {
                    Log.d("dd", e.getMessage());
                }
                cordova.getActivity().startActivity(intent);
                break;
            case "getplayId":
                // Reads the player's static state; numeric fields are sent as strings.
                // keepCallback lets the same JavaScript callback receive later results.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("voice_id", MusicActivty.voice_id);
                dataMap.put("webaction", MusicActivty.webattion);
                dataMap.put("PlayState", MusicActivty.PlayState + "");
                dataMap.put("source_id", MusicActivty.source_id);
                dataMap.put("position", MusicActivty.position + "");
                PluginResult putmsg = new PluginResult(PluginResult.Status.OK, new org.json.JSONObject(dataMap).toString());
                putmsg.setKeepCallback(true);
                callbackContext.sendPluginResult(putmsg);
                break;
            case "MediaUtil":
                // Kept so that MessageEvent codes 1002 and 1003 can answer this call.
                this.callbackContext = callbackContext;
                // Asks for RECORD_AUDIO with request code 2 and then runs the
                // MODIFY_AUDIO_SETTINGS check.
                requsetRoundPermission();
                requsetPermissionMediaString();
                MyAppLog.D("qwe11111111111111");
                break;
            case "callPay":
                // Payment is handed to WebViewTool with the cordova interface only; no callback is
                // passed, so nothing is returned from here.
                WebViewTool.getInstance().callWhichPay(action, args, cordova);
                break;
            case "openYouGu":
                JSONObject youGuObject = args.optJSONObject(0);
                String headImgUrl = youGuObject.optString("headImgUrl");
                String userId = youGuObject.optString("userId");
                String userName = youGuObject.optString("userName");
                String userSex = youGuObject.optString("userSex");
                String sessionId = youGuObject.optString("sessionid");
                String share =youGuObject.optString("share");
                // A non-empty activityId selects skipActivity with the id parsed as an int;
                // non-numeric text throws NumberFormatException out of execute. Otherwise start is
                // called with the share value.
                if(youGuObject.optString("activityId")!=null&&!youGuObject.optString("activityId").equals("")){
                    String activityId =  youGuObject.optString("activityId");
                    WebViewActivity.skipActivity(cordova.getActivity(),userId, userName, sessionId,
                            headImgUrl, Integer.parseInt(activityId));
                }else {
                    AppLog.D("openYouGu:"+youGuObject.toString());
                    WebViewActivity.start(cordova.getActivity(),userId, userName, sessionId,
                            headImgUrl,share);
                }
                break;
            case "openTaobao":
                AppLog.D("openTaobao:"+args.toString());
                JSONObject taobaoObject = args.optJSONObject(0);
                //url-淘宝地址  包名    activity

                final String url = taobaoObject.optString("url");
                // "className" holds the target package and "classNameValue" the activity class;
                // together they form the explicit component below.
                final String packageName = taobaoObject.optString("className");
                final String activity =  taobaoObject.optString("classNameValue");
                final String message = taobaoObject.optString("message");

                // Runs on Cordova's thread pool, off the WebView's call thread; the callback is
                // answered from that worker thread.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final PackageManager packageManager = cordova.getActivity()
                                .getPackageManager();
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setComponent(new ComponentName(packageName, activity));
                        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                                0);
                        // Launches only if at least one activity matches and every match is
                        // exported. An empty list gives false, and the caller's message is
                        // returned as the error.
                        boolean exported = !list.isEmpty();
                        for (ResolveInfo info : list) {
                            if (info.activityInfo == null || !info.activityInfo.exported) {
                                exported = false;
                                break;
                            }
                        }
                        if (exported) {
                            // Request code 1, with this plugin as the result receiver. OK is sent
                            // at once with keepCallback, so the same callback can still be used
                            // afterwards.
                            cordova.startActivityForResult(NetWorkRequest.this, intent, 1);
                            PluginResult mPlugin;
                            mPlugin = new PluginResult(PluginResult.Status.OK);
                            mPlugin.setKeepCallback(true);
                            callbackContext.sendPluginResult(mPlugin);
                        } else {
                            callbackContext.error(message);
                        }
                    }
                });
                break;
            case "fenxiang":
                try {
                    // Forwards six strings to the share screen; absent fields arrive as "" through
                    // optString, and exceptions, such as a missing args[0], are only logged.
                    JSONObject shareObject = args.optJSONObject(0);
                    Intent shareIntent = new Intent(cordova.getActivity(), ShareBoardActivity.class);
                    //图片地址
                    shareIntent.putExtra("ImgUrl",shareObject.optString("ImgUrl"));
                    //用户id
                    shareIntent.putExtra("userId",shareObject.optString("userId"));
                    //秘钥
                    shareIntent.putExtra("sessionid",shareObject.optString("sessionid"));
                    //标题
                    shareIntent.putExtra("title",shareObject.optString("title"));
                    //简单介绍
                    shareIntent.putExtra("content",shareObject.optString("content"));
                    //跳转地址
                    shareIntent.putExtra("openurl",shareObject.optString("openurl"));
                    cordova.getActivity().startActivity(shareIntent);
                } catch (Exception e) {
                    Log.d("dd-weixin",e.getMessage());
                }
                break;
            default:
                break;
        }


        // Returns true for every action, including unknown ones that reach default, so Cordova
        // never reports an invalid action from here.
        return true;

    }


    public void toPermission(){
        // An empty mPermissionList produces a zero-length array, which is still passed to
        // requestPermissions.
        String[] tempPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
        ActivityCompat.requestPermissions(cordova.getActivity(), tempPermissions, PERMISSION_REQUEST);

    }


    public void showPermission(){
        // Shown right after the system request, and closed by the code-10 permission result or by
        // MessageEvent 1000/1001. A touch outside also cancels it.
        permissionsDialog = new PermissionsDialog(cordova.getActivity());
        permissionsDialog.setTitle("使用相机权限说明");
        permissionsDialog.setData("示例应用需要使用您的相机,用于帮助您进行后续的扫码签收书箱服务。拒绝或取消授权不影响其他的服务");
        permissionsDialog.setCanceledOnTouchOutside(true);
        permissionsDialog.show();
    }
    private void popSimpleDialog( String title, String data) {
        // Title and message are fixed; the positive button opens the app settings through
        // PermissionPageManagement.
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity()).setTitle("温馨提示").setMessage("由于您拒绝使用相机权限,想要开启需要手动打开设置。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionPageManagement.goToSetting(cordova.getActivity());
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons can only be looked up after show(), so the negative button is recoloured here
        // rather than in the builder.
        Button bt_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        bt_no.setTextColor(ContextCompat.getColor(cordova.getActivity(), R.color.gray_666666));
    }
    private void requsetPermission() {
        //如果执行该权限请求,表示用户已经拒绝过一次了
        int requestState = 0;
        // States: 0 means granted, so scan now; 1 means a request was made and the scan starts
        // from its result; 2 means further prompts are refused, so the settings dialog opens. On
        // API 22 and below nothing in this method runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int cameraPermission =
                    ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 从未请求过相机权限时理由也为false，此时同样先请求
                boolean mayRequest = ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), Manifest.permission.CAMERA)
                        || !SharePreUtil.getBoolean(cordova.getActivity(), "cameraAsked", false);
                if (mayRequest) {
                    //进行权限请求
                    requestState = 1;
                    // The flag is saved before the request, so it stays set even if the prompt is
                    // dismissed without an answer.
                    SharePreUtil.putBoolean(cordova.getActivity(), "cameraAsked", true);
                    ActivityCompat.requestPermissions(cordova.getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_REQUEST);
                    showPermission();
                } else {
                    requestState = 2;

                }
            }else {
                requestState = 0;
            }
            if (requestState == 2) {
                popSimpleDialog("温馨提示", "由于您已经拒绝该访问文件的权限，如需使用该功能需到应用设置里允许存储权限");
            } else if (requestState == 0){

                // Permission is already held, so the ZXing scanner starts at once with beep on and
                // ScanActivity as the capture screen.
                IntentIntegrator qrScan = new IntentIntegrator(cordova.getActivity());
                qrScan.setBeepEnabled(true);
                qrScan.setCaptureActivity(ScanActivity.class);
                qrScan.initiateScan();
            }
        }
    }
    private void requsetPermissionMedia() {
        //如果执行该权限请求,表示用户已经拒绝过一次了
        int requestAudio = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasRequstAudioPermission =
                    ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO);
            if (hasRequstAudioPermission != PackageManager.PERMISSION_GRANTED) {
                // Only the rationale decides here: before any request it is false, so the state
                // becomes 2 and the settings dialog appears without a system prompt.
                boolean audioFirstRequst = ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), Manifest.permission.RECORD_AUDIO);
                if (audioFirstRequst) {
                    //进行权限请求
                    requestAudio = 1;
                    ActivityCompat.requestPermissions(cordova.getActivity(),
                            new String[]{android.Manifest.permission.RECORD_AUDIO},
                            PERMISSION_REQUEST);
                    showPermission();
                } else {
                    requestAudio = 2;

                }
            }
            if (requestAudio == 2) {
                popSimpleDialog("温馨提示", "由于您已经拒绝该访问文件的权限，如需使用该功能需到应用设置里允许存储权限");
            }
        }
    }
    private void requsetPermissionMediaString() {
        //如果执行该权限请求,表示用户已经拒绝过一次了
        int requestAudio = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasRequstAudioPermission =
                    ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (hasRequstAudioPermission != PackageManager.PERMISSION_GRANTED) {
                boolean audioFirstRequst = ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), Manifest.permission.MODIFY_AUDIO_SETTINGS);
                if (audioFirstRequst) {
                    //进行权限请求
                    requestAudio = 1;
                    ActivityCompat.requestPermissions(cordova.getActivity(),
                            new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS},
                            PERMISSION_REQUEST);
                    showPermission();
                } else {
                    requestAudio = 2;

                }
            }
            if (requestAudio == 2) {
                popSimpleDialog("温馨提示", "由于您已经拒绝该访问文件的权限，如需使用该功能需到应用设置里允许存储权限");
            }
        }
    }
    public void requsetRoundPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasRequstAudioPermission =
                    ContextCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.RECORD_AUDIO);
            if (hasRequstAudioPermission != PackageManager.PERMISSION_GRANTED) {
                //进行权限请求
                ActivityCompat.requestPermissions(cordova.getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        2);
            }
        }
    }

    /**
     * 分析时间 转化为毫秒
     */
    public long getAudioTime(String s) {

        //将音频时长根据：分割开为3部分
        String[] str = s.split(":");
        //通过判断字符串中的：个数判断是时、分、秒的哪种情况
        if (str.length == 1) {
            // A single field is seconds with leading zeros stripped by replaceFirst("0*", ""):
            // "45" gives 45000.
            return Integer.parseInt(str[0].replaceFirst("0*", "")) * 1000;
        } else if (str.length == 2) {
            // "00" is mapped to "0" before stripping, because stripping zeros from "00" would
            // leave an empty string. Example: "03:25" gives minute "3" and second "25", so 3*60000
            // + 25*1000 = 205000.
            String minute = str[0].equals("00") ? "0" : str[0].replaceFirst("0*", "");
            String second = str[1].equals("00") ? "0" : str[1].replaceFirst("0*", "");
            return (Integer.parseInt(minute) * 60 * 1000)
                    + (Integer.parseInt(second) * 1000);
        } else if (str.length == 3) {
            // Example: "01:02:03" gives 3600000 + 120000 + 3000 = 3723000.
            String hour = str[0].equals("00") ? "0" : str[0].replaceFirst("0*", "");
            String minute = str[1].equals("00") ? "0" : str[1].replaceFirst("0*", "");
            String second = str[2].equals("00") ? "0" : str[2].replaceFirst("0*", "");
            return (Integer.parseInt(hour) * 60 * 60 * 1000)
                    + (Integer.parseInt(minute) * 60 * 1000)
                    + (Integer.parseInt(second) * 1000);
        } else {
            // Four or more colon-separated parts are treated as zero length.
            return 0;
        }
    }
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }

    private void startExStorage() {
        // 请求读写权限
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cordova.requestPermission(this, REQUESTCODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {// 有权限
            HttpsLogic.getInstance().downloadApk(action,jsonArray,callbackContext,cordova);
        }
    }

    /**
     * 权限申请的返回结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @throws JSONException
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // Shown for every permission result, whatever the request code.
        Toast.makeText(cordova.getActivity(), "关闭通知!", Toast.LENGTH_LONG).show();
        // 读写权限返回码
        if (requestCode == REQUESTCODE) {
            // All results must be granted: [GRANTED, DENIED] gives false. An empty result array
            // leaves it true, so the download proceeds.
            boolean isPermit = true;
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_DENIED) {
                    isPermit = false;
                    break;
                }
            }
            if (isPermit) {
                // Uses the action, arguments and callback stored by the downloadApk branch.
                HttpsLogic.getInstance().downloadApk(action,jsonArray,callbackContext,cordova);
            } else {
                Toast.makeText(cordova.getActivity(),"读写权限获取失败!",Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == PERMISSION_REQUEST) {
            try {
                // The explanation dialog is closed before acting on the answer.
                if (permissionsDialog !=null ){
                    permissionsDialog.dismiss();
                    permissionsDialog = null;
                }
            }catch (Exception  e){
            }
            // Only the first result is read, matching the single CAMERA permission that
            // requsetPermission asks for.
            if ( grantResults[0]==PackageManager.PERMISSION_DENIED){
                Toast.makeText(cordova.getActivity(),"你拒绝了权限申请，无法打开相机功能,需手动打开哟！",Toast.LENGTH_SHORT).show();
            }else {
                IntentIntegrator qrScan = new IntentIntegrator(cordova.getActivity());
                qrScan.setBeepEnabled(true);
                qrScan.setCaptureActivity(ScanActivity.class);
                qrScan.initiateScan();
            }
        }
    }

    /**
     * The reading-record SDK's share (its page's "shared"): handed on to the share board.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sharedEventBus(SharedEvent sharedEvent) {
        // Only image, title and content are forwarded; the userId, sessionid and openurl extras
        // that fenxiang sets are left out here.
        Intent intent = new Intent(cordova.getActivity(), ShareBoardActivity.class);
        intent.putExtra("ImgUrl", sharedEvent.getImageUrl());
        intent.putExtra("title", sharedEvent.getTitle());
        intent.putExtra("content", sharedEvent.getContent());
        cordova.getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void messageEventBus(MessageEvent messageEvent) {
        // Codes 1000 and 1001 end the camera flow. Codes 1002 and 1003 answer the stored callback
        // with {"key":"success"} as OK or {"key":"error"} as ERROR.
        switch (messageEvent.getCode()) {
            case 1000:
                // 相机权限获取成功
                try {
                    if (permissionsDialog !=null ){
                        permissionsDialog.dismiss();
                        permissionsDialog = null;
                    }
                }catch (Exception  e){
                }
                // Same scanner setup as the granted path in requsetPermission.
                IntentIntegrator qrScan = new IntentIntegrator(cordova.getActivity());
                qrScan.setBeepEnabled(true);
                qrScan.setCaptureActivity(ScanActivity.class);
                qrScan.initiateScan();
                break;
            case 1001:
                // 相机权限获取失败
                try {
                    if (permissionsDialog !=null ){
                        permissionsDialog.dismiss();
                        permissionsDialog = null;
                    }
                }catch (Exception  e){
                }
                Toast.makeText(cordova.getActivity(),"你拒绝了权限申请，无法打开相机功能。",Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("key", "success");
                PluginResult putmsg = new PluginResult(PluginResult.Status.OK, new org.json.JSONObject(dataMap).toString());
                putmsg.setKeepCallback(true);
                // Requires a prior downloadApk or MediaUtil call to have set callbackContext;
                // keepCallback leaves it open for later events.
                callbackContext.sendPluginResult(putmsg);
                break;
            case 1003:
                Map<String, Object> dataMap3 = new HashMap<>();
                dataMap3.put("key", "error");
                PluginResult putmsg3 = new PluginResult(PluginResult.Status.ERROR, new org.json.JSONObject(dataMap3).toString());
                putmsg3.setKeepCallback(true);
                callbackContext.sendPluginResult(putmsg3);
                break;
            default:
                break;

        }
    }

    private static class MyHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep the activity alive.
         */
        private final WeakReference<MainActivity> activityReference;

        public MyHandler(MainActivity activity) {
            activityReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    String result = data.getString("result");
                    try {
                        // On what 1, the "result" string must be JSON with openid, access_token,
                        // refresh_token and scope. getString throws on a missing key, and the
                        // exception is only logged.
                        JSONObject json = new JSONObject(result);
                        String openid = json.getString("openid");// openid 授权用户唯一标识
                        String accessToken = json.getString("access_token");// access_token 用户后续访问密钥
                        String refreshToken = json.getString("refresh_token");// 当本次access_token过期后，可以使用该refresh_token刷新获取新的access_token
                        String scope = json.getString("scope");// 用来说明授权用户授权了哪些权限
                        // If the activity has been collected, get() returns null, and the failure
                        // is caught by the handler below.
                        Intent intent = new Intent(activityReference.get(), MainActivity.class);
                        intent.putExtra("openId", openid);
                        intent.putExtra("accessToken", accessToken);
                        intent.putExtra("refreshToken", refreshToken);
                        intent.putExtra("scope", scope);
                        activityReference.get().startActivity(intent);
                    } catch (Exception e) {
                        MyAppLog.D(e.getMessage());
                    }
                    break;
            }
        }
    }

    public static Long getCrc32(Context context) {
        // Returns the CRC-32 recorded for the classes.dex entry in the APK's zip directory, not a
        // value computed from the bytes; ZipEntry.getCrc returns -1 when none is recorded.
        String apkPath = ApkPathUtils.getApkPath(context);
        ZipFile zipFile = null;
        ZipEntry dexEntry = null;
        try {
            zipFile = new ZipFile(apkPath);
            dexEntry = zipFile.getEntry("classes.dex");
            // The ZipEntry keeps its fields after the file is closed, so the CRC can still be read
            // below.
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dexEntry.getCrc();
    }
}
