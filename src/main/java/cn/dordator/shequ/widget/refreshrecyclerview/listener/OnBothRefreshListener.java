package cn.dordator.shequ.widget.refreshrecyclerview.listener;

/**
 * 下拉刷新与上拉加载更多的回调
 */
public interface OnBothRefreshListener {
    /**
     * 下拉刷新
     */
    void onPullDown();

    /**
     * 滑到底部加载更多
     */
    void onLoadMore();
}
