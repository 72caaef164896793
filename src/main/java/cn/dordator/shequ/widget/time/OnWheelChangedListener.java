/*
 * WheelView calls this with the old and new item index after its current item changes.
 */
package cn.dordator.shequ.widget.time;

/**
 * WheelView 的当前条目改变了
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
