/*
 * Applies a custom font from a styled attribute to a TextView, and caches each loaded Typeface by
 * name for the life of the process.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.geometerplus.android.fbreader.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the typeface named by a view's typeface attribute, a font file under assets/fonts.
 */
public class Util {
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public static void setTypeface(AttributeSet attrs, TextView textView) {
        TypedArray values = textView.getContext().obtainStyledAttributes(attrs, R.styleable.AnyTextView);
        String name = values.getString(R.styleable.AnyTextView_typeface);
        // The attribute value is read before the array is recycled, and the array is not used
        // after that.
        values.recycle();
        if (name == null) {
            // Without the attribute, the view keeps its default typeface.
            return;
        }
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            // Each font file is loaded from assets only once; later views with the same name reuse
            // the cached object.
            typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + name);
            sTypefaces.put(name, typeface);
        }
        textView.setTypeface(typeface);
    }
}
