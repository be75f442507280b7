/* Stand-in for the FBReader engine's text styles (the engine is not served): the base style and one
   description per kind of block the ePub text has; their options live in the shared option store. */
package org.geometerplus.zlibrary.text.view.style;

import java.util.ArrayList;
import java.util.List;

public class ZLTextStyleCollection {
    private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();
    private final List<ZLTextNGStyleDescription> myDescriptionList = new ArrayList<>();

    public ZLTextStyleCollection() {
        for (String tag : new String[] {"p", "h1", "h2", "h3", "blockquote"}) {
            myDescriptionList.add(new ZLTextNGStyleDescription(tag));
        }
    }

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }

    public List<ZLTextNGStyleDescription> getDescriptionList() {
        return myDescriptionList;
    }
}
