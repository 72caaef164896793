/*
 * Provides a refreshable list widget whose inner list is a TxSlideRecyclerView; the three
 * constructors pass straight to RefreshRecyclerView, and getRecyclerView is overridden to build
 * that list.
 */
package cn.dordator.shequ.widget.refreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.widget.TxSlideRecyclerView;

public class SwiperRefreshRecyclerView extends RefreshRecyclerView {
    public SwiperRefreshRecyclerView(Context context) {
        super(context);
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns a TxSlideRecyclerView in place of a plain list, built on the first call.
        if (recyclerView == null) {
            // The recyclerView field is inherited, so later calls return this same instance.
            recyclerView = new TxSlideRecyclerView(context);
        }
        return recyclerView;
    }

    public SwiperRefreshRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public SwiperRefreshRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
