/*
 * WheelView reads three things through this: the item count, the text at an index and the longest
 * item's length.
 */
package cn.dordator.shequ.widget.time;

/**
 * WheelView 的数据
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /**
     * 最长条目的字数, 用来估算宽度
     */
    int getMaximumLength();
}
