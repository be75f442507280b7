/* Stand-in for the FBReader engine's integer option with a range (see ZLOption): values are clamped. */
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;
    private final int myDefaultValue;

    public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
        super(group, name);
        MinValue = minValue;
        MaxValue = maxValue;
        myDefaultValue = defaultValue;
    }

    public int getValue() {
        return Math.max(MinValue, Math.min(MaxValue, store().getInt(myKey, myDefaultValue)));
    }

    public void setValue(int value) {
        store().edit().putInt(myKey, Math.max(MinValue, Math.min(MaxValue, value))).apply();
    }
}
