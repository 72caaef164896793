/*
 * Serves the consecutive integers minValue to maxValue as wheel items by index, and renders each
 * through an optional String.format pattern such as "%02d".
 */
package cn.dordator.shequ.widget.time;

/**
 * minValue..maxValue 的整数作为 WheelView 的条目, 可按格式补零
 */
public class NumericWheelAdapter implements WheelAdapter {
    public final int minValue;
    public final int maxValue;
    public final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both bounds are inclusive, so 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        // Gives the width in characters: the digits of the larger absolute bound, plus one for a
        // minus sign. For example, -5..12 gives 2 + 1 = 3. Padding added by the format is not
        // counted.
        return minValue < 0 ? length + 1 : length;
    }
}
