/* Stand-in for the FBReader engine's view options (the engine is not served); they live in the shared
   option store, so every ViewOptions object sees the same values. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class ViewOptions {
    public final ZLIntegerRangeOption LeftMargin = new ZLIntegerRangeOption("Options", "LeftMargin", 0, 300, 36);
    public final ZLIntegerRangeOption RightMargin = new ZLIntegerRangeOption("Options", "RightMargin", 0, 300, 36);
    public final ZLIntegerRangeOption TopMargin = new ZLIntegerRangeOption("Options", "TopMargin", 0, 300, 15);
    public final ZLIntegerRangeOption BottomMargin = new ZLIntegerRangeOption("Options", "BottomMargin", 0, 300, 20);
    public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", ColorProfile.DAY);

    private ZLTextStyleCollection myTextStyleCollection;

    public ZLTextStyleCollection getTextStyleCollection() {
        if (myTextStyleCollection == null) {
            myTextStyleCollection = new ZLTextStyleCollection();
        }
        return myTextStyleCollection;
    }

    public ColorProfile getColorProfile() {
        return ColorProfile.get(ColorProfileName.getValue());
    }
}
