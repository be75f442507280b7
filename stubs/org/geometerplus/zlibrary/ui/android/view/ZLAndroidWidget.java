/* Stand-in for the FBReader engine's page view (the engine is not served, and pages are not laid out): shows
   the current section's text with the options applied (font, size, line spacing, margins, background); text
   the reader selects there becomes the reader's selection and brings up the selection popup. */
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;

public class ZLAndroidWidget extends TextView implements ZLViewWidget {
    private final FBReaderApp myReader;

    public ZLAndroidWidget(Context context, FBReaderApp reader) {
        super(context);
        myReader = reader;
        setTextIsSelectable(true);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (myReader != null && selStart >= 0 && selEnd > selStart) {
            myReader.selectText(selStart, selEnd);
            myReader.runAction("selectionShowPanel");
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void repaint() {
        final ViewOptions options = myReader.ViewOptions;
        final ZLTextBaseStyle style = options.getTextStyleCollection().getBaseStyle();
        setTypeface(Typeface.create(style.FontFamilyOption.getValue(), Typeface.NORMAL));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.FontSizeOption.getValue());
        setLineSpacing(0, style.LineSpaceOption.getValue() / 10f);
        setPadding(options.LeftMargin.getValue(), options.TopMargin.getValue(), options.RightMargin.getValue(), options.BottomMargin.getValue());
        setBackgroundColor(0xFF000000 | options.getColorProfile().BackgroundOption.getValue().intValue());
        setText(myReader.getSectionText());
    }
}
