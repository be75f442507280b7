/*
 * A TextView that hands its XML attributes and itself to Util.setTypeface from both attribute
 * constructors, skipping the call inside the layout editor and when built with a context only.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnyTextView extends TextView {

    public AnyTextView(Context context) {
        super(context);
    }

    public AnyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) Util.setTypeface(attrs, this);
    }

    public AnyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) Util.setTypeface(attrs, this);
    }

}
