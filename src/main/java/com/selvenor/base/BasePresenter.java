/*
 * Holds a view reference, a Context and an RxManager for a screen; onDestroy clears the
 * subscriptions and drops both references.
 */
package com.selvenor.base;

import android.content.Context;

import com.selvenor.http.rx.RxManager;

public abstract class BasePresenter<T> {

    public T mView;
    public Context mContext;
    public RxManager rxManager;

    public BasePresenter() {
        rxManager = new RxManager();
    }

    public void setV(T v) {
        this.mView = v;
    }

    /**
     * After this, mView and mContext are null, so later callbacks must check them.
     */
    public void onDestroy() {
        rxManager.clear();
        this.mView = null;
        this.mContext = null;
    }

}
