package com.example.yougusdk;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.selvenor.base.Result;
import com.selvenor.config.CoffeeConfig;
import com.selvenor.utils.ToastUtils;
import com.selvenor.utils.locallog.LocalLog;
import com.selvenor.utils.locallog.LocalLogConfig;

import org.litepal.LitePal;

/**
 * Sets the reading-record SDK up: the API server (the setting sdk_base_url), the context, the answers'
 * wrapper class (Result), toasts and the local log, LitePal's database and FileDownloader.
 */
public class PublicParameters {

    public PublicParameters(Application application) {
        CoffeeConfig.BaseUrl = application.getString(R.string.sdk_base_url);
        CoffeeConfig.CONTEXT = application;
        CoffeeConfig.MClASS = Result.class;
        ToastUtils.getInstant().init(application);
        LocalLog.init(new LocalLogConfig.Builder()
                .setContext(application)
                .setDirPath(application.getFilesDir().getPath() + "/log/")
                .setMaxDateCount(7)
                .build());
        LitePal.initialize(application);
        FileDownloader.setup(application);
    }
}
