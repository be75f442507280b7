/*
 * Shows a dialog with its own layout for a permission's title and explanation text. The window's
 * title bar is removed.
 */
package com.norterix.rp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.norterix.rp.R;

/**
 * Shown while the system asks for a permission: what it is for.
 */
public class PermissionsDialog extends Dialog {
    private final TextView title;
    private final TextView data;

    public PermissionsDialog(Activity activity) {
        super(activity);
        // The no-title feature has to be requested before setContentView; Android throws if it is
        // requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions);
        // These lookups only work after setContentView; before it, they would find nothing.
        title = findViewById(R.id.permissions_title);
        data = findViewById(R.id.permissions_data);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setData(String text) {
        data.setText(text);
    }
}
