package com.selvenor.http.rx;

import com.selvenor.http.NetWorkCodeException;

import io.reactivex.observers.DisposableObserver;

public abstract class RxSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T mData) {
        _onNext(mData);

    }

    /**
     * The error is converted to a ResponseThrowable (unless it is one), and then _onComplete is also called. Rx never
     * calls onComplete after onError, so subclasses get completion on both paths.
     */
    @Override
    public void onError(Throwable throwable) {
        _onError(throwable instanceof NetWorkCodeException.ResponseThrowable ? (NetWorkCodeException.ResponseThrowable) throwable
                : NetWorkCodeException.getResponseThrowable(throwable));
        _onComplete();
    }

    @Override
    public void onComplete() {
        _onComplete();
    }

    /**
     * DisposableObserver calls this once, when the subscription starts.
     */
    @Override
    protected void onStart() {
        _onStart();
    }

    public abstract void _onNext(T mData);

    public abstract void _onError(NetWorkCodeException.ResponseThrowable mError);

    public abstract void _onComplete();

    public abstract void _onStart();
}
