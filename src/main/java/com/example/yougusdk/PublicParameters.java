package com.example.yougusdk;

import android.app.Application;

import com.selvenor.config.CoffeeConfig;
import com.selvenor.utils.ToastUtils;
import com.selvenor.utils.locallog.LocalLog;
import com.selvenor.utils.locallog.LocalLogConfig;

/**
 * Sets the reading-record SDK up: the API server (the setting sdk_base_url), the context, toasts and
 * the local log.
 */
public class PublicParameters {

    public PublicParameters(Application application) {
        CoffeeConfig.BaseUrl = application.getString(R.string.sdk_base_url);
        CoffeeConfig.CONTEXT = application;
        ToastUtils.getInstant().init(application);
        LocalLog.init(new LocalLogConfig.Builder()
                .setContext(application)
                .setDirPath(application.getFilesDir().getPath() + "/log/")
                .setMaxDateCount(7)
                .build());
    }
}
