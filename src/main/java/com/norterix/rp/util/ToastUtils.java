/*
 * Shows msg in a short toast; call it from the UI thread.
 */
package com.norterix.rp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastshort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
