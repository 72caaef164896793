/*
 * Replacement for Android-PullToRefresh (com.handmark.pulltorefresh), which no registry serves:
 * a ScrollView with pull to refresh.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public ScrollView r(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
                OverscrollHelper.c(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                        scrollRangeY, isTouchEvent);
                return result;
            }
        };
        // the layout's attributes hold this view's id too: the inner view must not repeat it
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    public boolean x() {
        View child = j.getChildAt(0);
        return child != null && j.getScrollY() >= child.getHeight() - j.getHeight();
    }

    @Override
    public boolean y() {
        return j.getScrollY() == 0;
    }
}
