/*
 * Base callback for string responses. Errors print their stack trace and then call onFailure,
 * which subclasses must implement, while the other events do nothing.
 */
package com.lordador;

import org.xutils.common.Callback;

public abstract class RequestCallBack<T> implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String s) {

    }
    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        throwable.printStackTrace();
        onFailure();

    }
    public abstract void onFailure();

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
