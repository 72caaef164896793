/*
 * Reads the orientation and reverse-layout flags directly from the RecyclerView's current
 * LinearLayoutManager on each call, holding no state of its own.
 */
package cn.dordator.shequ.ui.stickheader.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementation of the {@link OrientationProvider} interface for interacting with {@link
 * LinearLayoutManager}s.
 *
 */
public class LinearLayoutOrientationProvider implements OrientationProvider {
    @Override
    public int getOrientation2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The check runs before the cast, so a missing or non-linear layout manager fails with
        // IllegalStateException rather than NullPointerException or ClassCastException. A null
        // manager also fails, because instanceof is false for null; subclasses such as
        // GridLayoutManager pass.
        checkLayoutManager(manager);
        return ((LinearLayoutManager) manager).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        checkLayoutManager(manager);
        return ((LinearLayoutManager) manager).getReverseLayout();
    }

    /*
     * 检查是否是线性LayoutManager
     */
    private void checkLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a " + "LinearLayoutManager.");
        }
    }
}
