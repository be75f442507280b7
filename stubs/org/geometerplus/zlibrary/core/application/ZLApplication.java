/* Stand-in for the FBReader engine's application singleton (the engine is not served): the last one
   created is the instance; actions are registered by id and run by id. */
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;
    private final Map<String, ZLAction> myIdToActionMap = new HashMap<>();

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void addAction(String actionId, ZLAction action) {
        myIdToActionMap.put(actionId, action);
    }

    public final void runAction(String actionId, Object... params) {
        final ZLAction action = myIdToActionMap.get(actionId);
        if (action != null) {
            action.run(params);
        }
    }

    public void hideActivePopup() {
    }

    public interface ZLAction {
        void run(Object... params);
    }
}
