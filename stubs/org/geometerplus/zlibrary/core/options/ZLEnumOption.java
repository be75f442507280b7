/* Stand-in for the FBReader engine's enum option (see ZLOption). */
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    private final T myDefaultValue;

    public ZLEnumOption(String group, String name, T defaultValue) {
        super(group, name);
        myDefaultValue = defaultValue;
    }

    public T getValue() {
        return Enum.valueOf(myDefaultValue.getDeclaringClass(), store().getString(myKey, myDefaultValue.name()));
    }

    public void setValue(T value) {
        store().edit().putString(myKey, value.name()).apply();
    }
}
