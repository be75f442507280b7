/*
 * Process-wide toast helper: a lazily created singleton holding the application context, whose
 * show calls go to an installed IToaster when one is set and otherwise to a short platform Toast.
 */
package com.norterix.rp.module.util;

import android.content.Context;
import android.widget.Toast;

public class InnerToaster {
    public interface IToaster
    {
        public void show(String msg);
        public void show(int msg);
    }
    private InnerToaster(Context context)
    {
        // The application context is kept rather than the caller's, so the singleton doesn't hold
        // onto an Activity.
        mContext = context.getApplicationContext();
    }
    private Context mContext;
    private static volatile InnerToaster instance = null;
    private IToaster mIToaster;
    /**
     * Passing null brings back the platform Toast fallback in both show overloads.
     */
    public void setIToaster(IToaster iToaster)
    {
        mIToaster = iToaster;
    }
    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized InnerToaster getInstance(Context context)
    {

        if (instance == null) {
            instance = new InnerToaster(context);
        }
        return instance;
    }

    public void show(String msg)
    {
        if (mIToaster != null) {
            mIToaster.show(msg);
            return;
        }
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is handed to Toast.makeText as a string resource id, not shown as a number.
     */
    public void show(int msg)
    {
        if (mIToaster != null) {
            mIToaster.show(msg);
            return;
        }
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
