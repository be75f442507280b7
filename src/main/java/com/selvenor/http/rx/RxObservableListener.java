package com.selvenor.http.rx;

import com.selvenor.http.NetWorkCodeException;

/**
 * A request's listener: onNext is required, the other callbacks are optional.
 */
public abstract class RxObservableListener<T> implements ObservableListener<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onError(NetWorkCodeException.ResponseThrowable mError) {
    }

    @Override
    public void onComplete() {
    }
}
