/*
 * Progress callback for downloads that deliver the saved File. Every event is a no-op, so
 * subclasses override only what they need, and errors are ignored unless onError is overridden.
 */
package com.lordador;

import java.io.File;

import org.xutils.common.Callback;

public abstract class RequestCallBackDownLoad<T> implements Callback.ProgressCallback<File> {
    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
