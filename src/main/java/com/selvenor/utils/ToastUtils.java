/*
 * Shows short or long centered toasts through one shared Toast object held by a lazily created
 * singleton. init must run with a Context before any show method does anything, and destroy
 * cancels the toast and clears it, after which shows do nothing until init runs again. Each show
 * call sets the duration, the text and, in most methods, the gravity on that same Toast before
 * calling show().
 */
package com.selvenor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static ToastUtils instance;
    /**
     * Null until init and again after destroy; every show method checks it first.
     */
    private Toast toast;

    /**
     * Lazily created singleton; the lock is taken only while instance is still null.
     */
    public static ToastUtils getInstant() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Created with empty text; the real text is set on each show call.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * strRes is a string resource id; unlike the String overloads, there is no text check.
     */
    public void showToast(int strRes) {
        if (toast != null) {
            if (toast.getDuration() != Toast.LENGTH_SHORT) {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            // Centered, then shifted by 17 pixels on both axes.
            toast.setGravity(Gravity.CENTER, 17, 17);
            toast.setText(strRes);
            toast.show();
        }
    }

    public void showToast(String text) {
        if (toast != null && NeitherNullOrEmpty(text)) {
            if (toast.getDuration() != Toast.LENGTH_SHORT) {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 17, 17);
            toast.show();
        }
    }

    public void showToastLong(String text) {
        if (toast != null && NeitherNullOrEmpty(text)) {
            if (toast.getDuration() != Toast.LENGTH_LONG) {
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 17, 17);
            toast.show();
        }
    }

    /**
     * Unlike showToastLong, this sets no gravity, so the toast keeps whatever gravity an earlier
     * call left on the shared Toast.
     */
    public void showLongToast(String text) {
        if (toast != null && NeitherNullOrEmpty(text)) {
            if (toast.getDuration() != Toast.LENGTH_LONG) {
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * Rejects null, "", a single space and the literal "null", the same rule as
     * StringUtils.NeitherNullOrEmptyOrNullText.
     */
    public boolean NeitherNullOrEmpty(String s) {
        return s != null && !TextUtils.equals("", s) && !TextUtils.equals(" ", s) && !TextUtils.equals("null", s);
    }

    public void destroy() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }
}
