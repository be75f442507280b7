/* Stand-in for the FBReader engine's style of one kind of block (see ZLTextStyleCollection). */
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ZLTextNGStyleDescription {
    public final String Name;
    /** The space after the block, a CSS length such as "10px". */
    public final ZLStringOption MarginBottomOption;

    ZLTextNGStyleDescription(String name) {
        Name = name;
        MarginBottomOption = new ZLStringOption("Style", name + ":margin-bottom", "");
    }
}
