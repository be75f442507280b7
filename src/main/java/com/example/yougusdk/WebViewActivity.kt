/*
 * Opens a WebView on the SDK server's sdk/index.html and stores the session id before loading. The
 * user's id, name and head image go into the page URL as query parameters, plus the share setting
 * or an activity id when given. The page calls back through a JsInterface registered as "android",
 * and this activity answers those calls as its JsCallBack. Each call's JSON string is parsed into
 * a bean with GsonUtils: record opens ReadingRecordActivity, scanLogin opens ConfirmLoginActivity,
 * and shared posts a SharedEvent on the default EventBus. The two companion starters build the
 * same intent and differ only in the extra they add.
 */
package com.example.yougusdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.example.yougusdk.bean.QrCodeBean
import com.example.yougusdk.bean.SharedEvent
import com.example.yougusdk.bean.WebContent
import com.example.yougusdk.ui.ConfirmLoginActivity
import com.example.yougusdk.ui.ReadingRecordActivity
import com.selvenor.config.CoffeeConfig
import com.selvenor.http.gson.GsonUtils
import com.selvenor.utils.SpUtils
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the SDK's page (sdk/index.html on the SDK server) for one user; the page reaches the app
 * through JsInterface, named "android" in its JavaScript.
 */
class WebViewActivity : AppCompatActivity(), JsInterface.JsCallBack {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built in code rather than inflated, so it is the whole content of the
        // activity.
        webView = WebView(this)
        setContentView(webView)
        // JavaScript has to be on before the page loads, or the page could not reach the "android"
        // object registered below.
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps the pages this one opens inside this WebView rather than
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(JsInterface(this), "android")
        // The session goes with every request of the SDK (ParamHelper reads it back).
        SpUtils.save(Config.SESSION_ID, intent.getStringExtra(Config.SESSION_ID))
        // Uri.Builder encodes each value; orEmpty turns a missing extra into an empty value, so
        // userId, userName and headImgUrl are in every URL built here, while share and activityId
        // appear only when their extra is there.
        val page = Uri.parse(CoffeeConfig.BaseUrl + "sdk/index.html").buildUpon()
            .appendQueryParameter("userId", intent.getStringExtra(Config.DATA).orEmpty())
            .appendQueryParameter("userName", intent.getStringExtra(Config.NAME).orEmpty())
            .appendQueryParameter("headImgUrl", intent.getStringExtra(Config.HEAD_PORTRAIT).orEmpty())
        // start puts SHARED even when share is null; getStringExtra then gives null and no share
        // parameter is added.
        intent.getStringExtra(Config.SHARED)?.let { page.appendQueryParameter("share", it) }
        if (intent.hasExtra(Config.ACTIVITY_ID)) {
            // The default 0 is not reached, since the extra was checked first; of the two starters
            // only skipActivity sets it.
            page.appendQueryParameter("activityId", intent.getIntExtra(Config.ACTIVITY_ID, 0).toString())
        }
        webView.loadUrl(page.build().toString())
    }

    override fun record(content: String) {
        // content is the JSON the page passes; it becomes the WebContent the reading record screen
        // is opened with.
        ReadingRecordActivity.start(this, GsonUtils.getObject(content, WebContent::class.java))
    }

    override fun shared(content: String) {
        EventBus.getDefault().post(GsonUtils.getObject(content, SharedEvent::class.java))
    }

    override fun scanLogin(content: String) {
        ConfirmLoginActivity.start(this, GsonUtils.getObject(content, QrCodeBean::class.java))
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by both starters: puts the user's id, name, session id and head image URL under
         * the keys onCreate reads back.
         */
        private fun intent(activity: Activity, userId: String?, userName: String?, sessionId: String?, headImgUrl: String?) =
            Intent(activity, WebViewActivity::class.java)
                .putExtra(Config.DATA, userId)
                .putExtra(Config.NAME, userName)
                .putExtra(Config.SESSION_ID, sessionId)
                .putExtra(Config.HEAD_PORTRAIT, headImgUrl)

        /** Opens the SDK's page for the user; share is the page's share setting. */
        @JvmStatic
        fun start(activity: Activity, userId: String?, userName: String?, sessionId: String?, headImgUrl: String?, share: String?) {
            activity.startActivity(intent(activity, userId, userName, sessionId, headImgUrl).putExtra(Config.SHARED, share))
        }

        /** Opens the SDK's page for the user at one activity. */
        @JvmStatic
        fun skipActivity(activity: Activity, userId: String?, userName: String?, sessionId: String?, headImgUrl: String?, activityId: Int) {
            activity.startActivity(intent(activity, userId, userName, sessionId, headImgUrl).putExtra(Config.ACTIVITY_ID, activityId))
        }
    }
}
