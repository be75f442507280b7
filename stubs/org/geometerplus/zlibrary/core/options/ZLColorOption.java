/* Stand-in for the FBReader engine's colour option (see ZLOption). */
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * Reads and writes the colour as its packed RGB int.
 */
public class ZLColorOption extends ZLOption {
    private final int myDefaultValue;

    public ZLColorOption(String group, String name, ZLColor defaultValue) {
        super(group, name);
        myDefaultValue = defaultValue.intValue();
    }

    public ZLColor getValue() {
        return new ZLColor(store().getInt(myKey, myDefaultValue));
    }

    public void setValue(ZLColor value) {
        store().edit().putInt(myKey, value.intValue()).apply();
    }
}
