package cn.dordator.shequ.widget.newsstand;

import android.widget.AbsListView;

/**
 * 多个页面的列表共用一个可滑动的头部: 页面上报滚动, 切换页面时按头部位置调整列表
 */
public interface ScrollTabHolder {

    /**
     * 让列表滚到与头部高度相符的位置
     */
    void adjustScroll(int scrollHeight);

    /**
     * 第 pagePosition 页的列表滚动了
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                  int pagePosition);
}
