/* Stand-in for the FBReader engine's base text style (see ZLTextStyleCollection). */
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ZLTextBaseStyle {
    /** Size in pixels. */
    public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption("Style", "Base:fontSize", 5, 200, 52);
    /** Line height in tenths of the font size. */
    public final ZLIntegerRangeOption LineSpaceOption = new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 40, 16);
    public final ZLStringOption FontFamilyOption = new ZLStringOption("Style", "Base:fontFamily", "sans-serif");
}
