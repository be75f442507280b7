/*
 * Opens an installed payment app chosen by a payWay argument. When that app is missing, it shows a
 * toast and opens the app's store listing, preferring a vendor store picked by device brand. A
 * single eagerly built instance keeps the context from the most recent callWhichPay call.
 * openLocalApp, launchAppMarket and checkPackInfo all use that context, so callWhichPay must run
 * before them.
 */
package com.norterix.rp.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewTool {

    private Context context;

    private static WebViewTool webViewTool = new WebViewTool();
    private PackageManager packageManager;

    public static WebViewTool getInstance() {
        return webViewTool;
    }

    public void callWhichPay(String method, JSONArray args, CordovaInterface cordova) {
        this.context = cordova.getContext();
        // Only the first argument object is read; a payWay other than the two names does nothing.
        JSONObject jsonObject = args.optJSONObject(0);
        String payWay = jsonObject.optString("payWay");
        if ("myAlibabaPay".equals(payWay)) {
            openLocalApp("com.eg.android.AlipayGphone", "支付宝");
        } else if ("myWeiXinPay".equals(payWay)) {
            openLocalApp("com.tencent.mm", "微信");
        }
    }
    /**
     * 原生App跳转
     * @param packName
     * @param appName
     */
    public void openLocalApp(String packName, String appName) {
        packageManager = context.getPackageManager();
        boolean installed = checkPackInfo(packName);
        if (installed) {
            // Launch intent of the installed package, started with the stored context.
            Intent appIntent = packageManager.getLaunchIntentForPackage(packName);
            context.startActivity(appIntent);
        } else {
            Toast toast = Toast.makeText(context, "您的手机未安装" + appName + "，请前往对应商店下载", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            launchAppMarket(packName, appName);
        }
    }
    /**
     * 跳转到各个手机厂商商店
     *
     * @param pkgName :包名
     * @param appName：跳转商店的app名称
     */
    public void launchAppMarket(String pkgName, String appName) {

        String url = "market://details?id=" + pkgName;

        String market = Build.BRAND; //手机的厂商
        String marketPkg = null;
        // "huawei" is matched as a lowercase substring or as the whole brand in any case. "xiaomi"
        // is matched as a substring in any case.
        if (market.contains("huawei") || market.equalsIgnoreCase("huawei")) {
            marketPkg = "com.huawei.appmarket";
        } else if (market.toLowerCase().contains("xiaomi")) {
            marketPkg = "com.xiaomi.market";
        }

        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no brand match the intent names no package, so any app that handles market:
            // links can take it.
            if (!TextUtils.isEmpty(marketPkg)) {
                //找到对应手机的商店
                intent.setPackage(marketPkg);
            }
            // Starting an activity from a context that isn't an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Errors such as no app handling the link are printed here, not thrown to the caller.
            e.printStackTrace();
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, which leaves
     * packageInfo null and gives false.
     */
    public boolean checkPackInfo(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
