/*
 * Callbacks for a request's start, each value, a wrapped ResponseThrowable error and completion.
 */
package com.selvenor.http.rx;

import com.selvenor.http.NetWorkCodeException;

public interface ObservableListener<T> {
    void onStart();

    void onNext(T mData);

    void onError(NetWorkCodeException.ResponseThrowable mError);

    void onComplete();
}
