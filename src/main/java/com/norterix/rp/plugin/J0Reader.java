/*
 * Cordova plugin with two actions: "devicelogin" records the device's ANDROID_ID and returns
 * device details as JSON, and "readBook" stores the book id, user id and key, then asks for
 * storage permissions. Once they are granted, it starts a thread with its own looper. That thread
 * shows a progress dialog and either opens a cached book file directly or asks J0ReaderUtil to
 * download it. Download results come back as handler messages that open the book, report failures,
 * update progress or retry as PDF. device_id is set only by devicelogin, so readBook relies on
 * that action having run first.
 */
package com.norterix.rp.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.j0.pdflibrary.util.SDCard;

import com.google.gson.Gson;
import com.norterix.rp.bean.BookBean;
import com.norterix.rp.bean.DeviceLoginBean;
import com.norterix.rp.bean.ProgressBean;
import com.norterix.rp.util.AppLog;
import com.norterix.rp.util.J0ReaderUtil;
import com.norterix.rp.util.PermissionHelper;
import com.norterix.rp.util.PermissionInterface;
import com.norterix.rp.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.json.JSONException;
import org.json.JSONObject;

public class J0Reader extends CordovaPlugin implements PermissionInterface {


    /**
     * Holds the ePub request built in downLoadBook or, after a retry message, the PDF one; message
     * 1 opens whichever is current.
     */
    private BookBean bookBean;

    /**
     * userid, bookid and key come from the readBook arguments and go into every BookBean built
     * here.
     */
    private String userid;
    private String bookid;
    private String key;
    /**
     * Filled only by the devicelogin action; until that runs, BookBeans are built with null here.
     */
    private String device_id;
    private String filePath;
    /**
     * Recreated on each readBook call, and onRequestPermissionResult asks the latest one.
     */
    private PermissionHelper mHelper;
    /**
     * Handed to the helper through getPermissionsRequestCode.
     */
    private static int REQUEST_PERMISSION_CODE = 10000;
    /**
     * 需要进行检测的权限数组
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Defers to Cordova's default handling unchanged.
     */
    @Override
    public CordovaResourceApi.OpenForReadResult handleOpenForRead(Uri uri) throws IOException {
        return super.handleOpenForRead(uri);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this plugin, so
     * download results posted to it are handled there, not on the download thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 opens the downloaded book, 2 and 3 show error toasts, 4 carries a
            // Boolean deciding a PDF retry, and 5 carries a ProgressBean. Codes 1 to 3 close the
            // dialog, and so does a code 4 that doesn't retry.
            if (msg.what == 1) {
                proDialog.dismiss();
                J0ReaderUtil.getInstance(cordova.getContext()).openBook(cordova.getActivity(), bookBean);
            } else if (msg.what == 2) {
                proDialog.dismiss();
                ToastUtils.toastshort(cordova.getContext(), "图书读取内容有误！");
            } else if (msg.what == 3) {
                proDialog.dismiss();
                ToastUtils.toastshort(cordova.getContext(), "图书下载失败！");
            } else if (msg.what == 4) {
                // obj must be a Boolean. A true value rebuilds the request with file type PDF and
                // downloads again, keeping the dialog up and passing 2 instead of 1 as the last
                // argument.
                boolean retryAsPdf = (boolean) msg.obj;
                if (retryAsPdf) {
                    AppLog.D("book===file_type:PDF");
                    //下载
                    bookBean = new BookBean.Builder().withKey(key)
                            .withFile_type("PDF").withBookId(bookid)
                            .withDeviceId(device_id).withUserid(userid)
                            .build();
                    J0ReaderUtil.getInstance(cordova.getContext()).downLoadBook(bookBean, handler, 2);
                } else {
                    proDialog.dismiss();
                    ToastUtils.toastshort(cordova.getContext(), "图书下载失败！");
                }
            } else if (msg.what == 5) {
                ProgressBean progressBean = (ProgressBean) msg.obj;
                long currentSize = progressBean.getCurrentSize();
                long totalSize = progressBean.getTotalSize();
                setProgress(currentSize, totalSize);
            }
        }
    };

    /**
     * Multiplying by 100 before dividing keeps integer precision, e.g. 250 of 1000 gives 25, where
     * 250/1000*100 would give 0. Once currentSize reaches totalSize the dialog is cancelled, which
     * also dismisses it and so quits the download thread's looper. A total of 0 with a current of
     * 0 takes that branch, so the division isn't reached.
     */
    private void setProgress(long currentSize, long totalSize) {
        if (currentSize < totalSize) {
            long percent = ((100 * currentSize) / totalSize);
            proDialog.setProgress((int) percent);
            Log.d("book==currentSize", String.valueOf(currentSize));
            Log.d("book==totalSize", String.valueOf(totalSize));
            Log.d("book==ppercent", String.valueOf(percent));
        } else {
            proDialog.cancel();
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // getString throws JSONException when a field is absent. The action returns true without
        // touching callbackContext; the book work resumes in requestPermissionsSuccess.
        if (action.equals("readBook")) {
            JSONObject bookObject = args.optJSONObject(0);
            bookid = bookObject.getString("bookid");
            userid = bookObject.getString("userid");
            key = bookObject.getString("key");
            mHelper = new PermissionHelper(this.cordova.getActivity(), this);
            mHelper.requestPermissions();
            AppLog.D("book==device_id:" + device_id);
            return true;
        } else if (action.equals("devicelogin")) { //获取设备id
            AppLog.D("打印数据" + cordova.getContext().getContentResolver());

            // Kept in the field so later readBook calls put it into their BookBean.
            device_id = Settings.Secure.getString(cordova.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Gson gson = new Gson();
            // Gson turns the bean's fields into the JSON string sent back to the page.
            callbackContext.success(gson.toJson(getLoginBean()));
            return true;
        }
        return false;
    }

    //获取设备的数据
    private DeviceLoginBean getLoginBean() {
        DeviceLoginBean deviceLoginBean = new DeviceLoginBean();
        Context context = cordova.getContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Pixel sizes follow the current orientation, so the resolution reads e.g. 1080x2340 in
        // portrait and 2340x1080 in landscape.
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        deviceLoginBean.setAppid("bookfm");
        deviceLoginBean.setDeviceid(device_id);
        deviceLoginBean.setDevicename(Build.MODEL);
        deviceLoginBean.setDevicetype(isTabletDevice() ? "AndroidPad" : "AndroidPhone");
        deviceLoginBean.setOs("Android");
        deviceLoginBean.setResolution(screenWidth + "x" + screenHeight);
        System.getProperty("os.name"); //操作系统名称

        return deviceLoginBean;
    }

    private boolean isTabletDevice() {
        // Masks out the screen-size bits of the configuration: large and xlarge pass the >= check,
        // while small and normal fail it.
        return (cordova.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // The helper returns true when it recognises and handles this result; otherwise Cordova's
        // default handling runs.
        if (mHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return REQUEST_PERMISSION_CODE;
    }

    @Override
    public String[] getPermissions() {
        return PERMISSIONS_STORAGE;
    }

    @Override
    public void requestPermissionsSuccess() {
        // Reached once storage permissions are granted, and starts the download thread.
        threadDownLoad();
    }

    @Override
    public void requestPermissionsFail() {

    }

    private void threadDownLoad() {
        // A thread of its own, not one of Cordova's pool: a thread's looper, once quit, can't be
        // prepared again, and the pool reuses its threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the thread a looper for the dialog and toasts created below.
                // Looper.loop() then keeps the thread busy until its looper quits, which the
                // dialog's dismissal does (initProgressBar).
                Looper.prepare();
                downLoadBook();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 下载
     */
    private void downLoadBook() {
        // Runs on the download thread after Looper.prepare, so the dialog is created on that
        // thread and its dismiss listener quits this looper.
        initProgressBar();
        AppLog.D("book===file_type:ePub");
        bookBean = new BookBean.Builder().withKey(key)
                .withFile_type("ePub").withBookId(bookid)
                .withDeviceId(device_id).withUserid(userid)
                .build();
        // Cache path, e.g. bookid 42 and userid 7 give "<sdcard>/norterix/Tmp/42/7.42.tbfm".
        filePath = SDCard.getInstance(cordova.getContext()).path() + "/norterix/Tmp/" + bookBean.getBookid() + "/"
                + bookBean.getUserid() + "." + bookBean.getBookid() + ".tbfm";
        AppLog.D("book  filePath===:" + filePath);
        // A cached file is opened without any download. Its dismiss listener only runs once
        // Looper.loop() starts after this method returns, so the thread then quits at once.
        // Otherwise the download reports back through handler messages.
        if (isFileExist(filePath)) {
            proDialog.dismiss();
            //let's go open the book
            try {
                J0ReaderUtil.getInstance(cordova.getContext()).openBook(cordova.getActivity(), bookBean);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.D("book==error:" + e.getMessage());
                // A failure opening the cached file is reported with the same message as bad book
                // content.
                handler.sendEmptyMessage(2);
            }
        } else {
            //down load the book and make call back open book
            J0ReaderUtil.getInstance(cordova.getContext()).downLoadBook(bookBean, handler, 1);
        }
    }

    /**
     * A file of 3 bytes or fewer counts as absent, e.g. an empty file at the path triggers a new
     * download.
     */
    private boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.length() > 3;
    }

    /**
     * Replaced by each initProgressBar call; the handler and setProgress update or close whichever
     * dialog is current.
     */
    private ProgressDialog proDialog;

    public void initProgressBar() {
        proDialog = new ProgressDialog(cordova.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDialog.setMessage("正在下载.....");
        proDialog.setCanceledOnTouchOutside(false);
        // Matches the 0 to 100 percentage computed in setProgress.
        proDialog.setMax(100);
        // Quits the looper of the thread running the listener, which is the thread that created
        // the dialog, so the download thread's Looper.loop() returns. quitSafely still delivers
        // messages that are already due.
        proDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
        proDialog.show();
    }
}
