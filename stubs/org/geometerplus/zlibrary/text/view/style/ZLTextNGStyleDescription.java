/* Stand-in for the FBReader engine's style of one kind of block (see ZLTextStyleCollection). */
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ZLTextNGStyleDescription {
    /** The space after the block, a CSS length such as "10px". */
    public final ZLStringOption MarginBottomOption;

    ZLTextNGStyleDescription(String name) {
        MarginBottomOption = new ZLStringOption("Style", name + ":margin-bottom", "");
    }
}
