/* Stand-in for the FBReader engine's view (the engine is not served): only the page-turn animations. */
package org.geometerplus.zlibrary.core.view;

public abstract class ZLView {
    public enum Animation {
        none, curl, slide, shift
    }
}
