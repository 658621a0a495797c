/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue inclusive as text,
 * optionally passed through a String.format pattern.
 */
package com.elrara.apps.vtr.common.picker;

import com.elrara.apps.vtr.common.view.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter() {
        this(0, 9);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0 to count - 1 give null; if maxValue is below minValue, no index passes
        // this test.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : String.valueOf(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxLength() {
        // Widest digit count, plus one for a minus sign, plus two; e.g. -5 to 12 gives 2 + 1 + 2 =
        // 5.
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();

        if (minValue < 0) {
            maxLen++;
        }

        return maxLen + 2;
    }
}
