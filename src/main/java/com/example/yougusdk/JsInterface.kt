/*
 * Exposes three methods to page JavaScript through a WebView bridge, and each one passes its
 * string argument unchanged to the matching JsCallBack method.
 */
package com.example.yougusdk

import android.webkit.JavascriptInterface

class JsInterface(callBack: JsCallBack) {
    private val callBack: JsCallBack = callBack

    //开始录音
    @JavascriptInterface
    fun record(content:String) {
        callBack.record(content)
    }

    //分享
    @JavascriptInterface
    fun shared(content:String) {
        callBack.shared(content)
    }

    //扫码登录
    @JavascriptInterface
    fun scanLogin(content:String) {
        callBack.scanLogin(content)
    }

    /**
     * WebView calls annotated bridge methods on its own background thread, so implementers must
     * post any UI work to the main thread.
     */
    interface JsCallBack {
        fun record(content:String)//开始录音
        fun shared(content:String)
        fun scanLogin(content:String)//扫码登录
    }
}
