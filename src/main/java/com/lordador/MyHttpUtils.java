/*
 * Sends HTTP requests and downloads files through xUtils, adding the reader's User-Agent header to
 * each request. The send overloads all end in the three-argument send, which chooses get or post.
 * The one- and two-argument overloads also set a JSON Content-Type and always use GET. download
 * sets resume, save path and cancel behaviour before issuing a GET.
 */
package com.lordador;

import org.geometerplus.ReaderApp;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHttpUtils {
    static public int GET = 0;
    static public int POST = 1;

    public MyHttpUtils(int i) {

    }

    public MyHttpUtils() {
        this(0);
    }

    public void send(String url, RequestCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Content-Type", "application/json");
        requestParams.addHeader("User-Agent", ReaderApp.nativeAgent);
        send(GET, requestParams, callBack);
    }

    public void send(RequestParams requestParams, RequestCallBack callBack) {
        requestParams.addHeader("User-Agent", ReaderApp.nativeAgent);
        requestParams.addHeader("Content-Type", "application/json");
        send(GET, requestParams, callBack);
    }

    public void send(int method, RequestParams requestParams, RequestCallBack callBack) {
        requestParams.addHeader("User-Agent", ReaderApp.nativeAgent);
        // Any method value other than GET (0) goes through post, not only POST.
        if (method == GET) {
            x.http().get(requestParams, callBack);
        } else {
            x.http().post(requestParams, callBack);
        }
    }

    public void download(String url, String filepath, boolean
            isAutoResume, boolean isCancelFast, RequestCallBackDownLoad requestCallBack) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(isAutoResume);
        // Auto-rename is off, so the file is saved at exactly filepath.
        params.setAutoRename(false);
        params.setSaveFilePath(filepath);
        // Each download gets its own new PriorityExecutor instead of the library's default one.
        params.setExecutor(new PriorityExecutor(2, true));
        params.setCancelFast(isCancelFast);
        params.addHeader("User-Agent", ReaderApp.nativeAgent);
        // A null callback is replaced by a no-op one, so the request always has a callback to
        // report to.
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBackDownLoad() {
                @Override
                public void onSuccess(Object o) {

                }
            };
        }
        x.http().get(params, requestCallBack);
    }
}
