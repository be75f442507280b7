/*
 * Creates one shared instance on first use; its init tells the push SDK's PushAgent that the app
 * has started.
 */
package com.norterix.rp.util;

import android.app.Application;

import com.umeng.message.PushAgent;

/**
 * Starts the push service for the app.
 */
public class UmengHelper {
    private static UmengHelper instance;

    /**
     * synchronized stops two threads making their first call at once from creating two instances.
     */
    public static synchronized UmengHelper getInstance() {
        if (instance == null) {
            instance = new UmengHelper();
        }
        return instance;
    }

    public void init(Application application) {
        PushAgent.getInstance(application).onAppStart();
    }
}
