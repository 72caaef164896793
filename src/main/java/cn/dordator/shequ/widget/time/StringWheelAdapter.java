/*
 * Serves a list of strings as wheel items by index; an out-of-range index gives null.
 */
package cn.dordator.shequ.widget.time;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组文字作为 WheelView 的条目
 */
public class StringWheelAdapter implements WheelAdapter {
    public final List<String> items;

    public StringWheelAdapter(List<String> items) {
        // A null list becomes an empty one, so the count and length methods never meet null. A
        // given list is kept as is, not copied.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String item : items) {
            // Null entries are skipped, and an empty list gives 0.
            if (item != null) {
                max = Math.max(max, item.length());
            }
        }
        return max;
    }
}
