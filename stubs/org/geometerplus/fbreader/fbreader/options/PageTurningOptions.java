/* Stand-in for the FBReader engine's page-turning options (the engine is not served). */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.view.ZLView;

public class PageTurningOptions {
    public final ZLEnumOption<ZLView.Animation> Animation_2 = new ZLEnumOption<>("Options", "Animation");
}
