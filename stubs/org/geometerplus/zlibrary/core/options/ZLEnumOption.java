/* Stand-in for the FBReader engine's enum option (see ZLOption). */
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    public ZLEnumOption(String group, String name) {
        super(group, name);
    }

    public void setValue(T value) {
        store().edit().putString(myKey, value.name()).apply();
    }
}
