/*
 * Builds, measures and caches the sticky header view for each header id the adapter reports, and
 * hands it out through getHeader. Views live in one LongSparseArray keyed by header id, so every
 * position that maps to the same id reuses the view created and bound for the first position asked
 * about. invalidate empties the array, so the next request rebuilds each header from the adapter.
 * The list's orientation decides which axis is measured exactly and which is left free.
 */
package cn.dordator.shequ.ui.stickheader.caching;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.ui.stickheader.StickyRecyclerHeadersAdapter;
import cn.dordator.shequ.ui.stickheader.util.OrientationProvider;

/**
 * Caches headers in a sparse array
 */
public class HeaderViewCache implements HeaderProvider {

    public final StickyRecyclerHeadersAdapter adapter;

    public final OrientationProvider orientationProvider;

    public final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeader(RecyclerView recyclerView, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);

        // On a miss the header is created, bound and sized here, because it is never attached to
        // the RecyclerView and no layout pass would ever measure it.
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(recyclerView);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;

            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            // getChildMeasureSpec below reads width and height from these params, so a header
            // inflated without params is treated as WRAP_CONTENT in both directions.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(layoutParams);
            }

            int widthSpec;
            int heightSpec;

            // Vertical lists fix the cross axis. For example, width 1080 with padding 16 + 16 and
            // a WRAP_CONTENT header gives an AT_MOST 1048 width spec, while height stays
            // UNSPECIFIED so the header takes its natural height. Horizontal lists swap the two
            // axes.
            if (orientationProvider.getOrientation2(recyclerView) == RecyclerView.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY);
            }

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), layoutParams.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), layoutParams.height);

            header.measure(childWidthSpec, childHeightSpec);

            // Laying out at the origin gives the view real bounds so draw() has a size; placing it
            // on screen is left to whoever draws it.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headerViews.put(headerId, header);
        }

        return header;
    }

    @Override
    public void invalidate() {
        headerViews.clear();
    }
}
