/* Stand-in for the FBReader engine's string option (see ZLOption). */
package org.geometerplus.zlibrary.core.options;

public class ZLStringOption extends ZLOption {
    private final String myDefaultValue;

    public ZLStringOption(String group, String name, String defaultValue) {
        super(group, name);
        myDefaultValue = defaultValue;
    }

    public String getValue() {
        return store().getString(myKey, myDefaultValue);
    }

    public void setValue(String value) {
        store().edit().putString(myKey, value).apply();
    }

    /** The style property this value stands for (e.g. "spaceAfter"); nothing here needs it. */
    public void setSpecialName(String specialName) {
    }
}
