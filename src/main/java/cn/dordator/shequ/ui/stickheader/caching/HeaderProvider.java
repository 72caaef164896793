package cn.dordator.shequ.ui.stickheader.caching;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A class that provides headers for a given RecyclerView
 */
public interface HeaderProvider {

    /**
     * Gets the header view for the provided RecyclerView at position. For now these headers are not recycled and only
     * cached
     *
     * @param recyclerView The RecyclerView for which you need to get a header
     * @param position     The position for which you need a header
     * @return The header view for this position
     */
    View getHeader(RecyclerView recyclerView, int position);

    /**
     * Invalidates any cached header views
     */
    void invalidate();
}
