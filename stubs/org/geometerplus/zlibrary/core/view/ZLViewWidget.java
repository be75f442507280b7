/* Stand-in for the FBReader engine's page widget (the engine is not served). */
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    void reset();

    void repaint();
}
