/*
 * A Button whose two attribute-taking constructors pass their XML attributes and the button itself
 * to Util.setTypeface, except inside the layout editor; the code-only constructor skips that call.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AnyButton extends Button {

    public AnyButton(Context context) {
        super(context);
    }

    public AnyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) Util.setTypeface(attrs, this);
    }

    public AnyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) Util.setTypeface(attrs, this);
    }

}
