package cn.dordator.shequ.widget.refreshrecyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;

import java.util.ArrayList;

/**
 * 用于包装一个RecyclerView.Adapter, 使其能支持添加头尾View和点击事件
 */
public class RefreshRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's type is headerTypeBase plus its index, so two headers get MIN_VALUE and MIN_VALUE
     * + 1.
     */
    public int headerTypeBase = Integer.MIN_VALUE;
    public int footerTypeBase = Integer.MIN_VALUE + 1000;
    public ArrayList<View> headerViews = new ArrayList<>();
    public ArrayList<View> footerViews = new ArrayList<>();
    // 存储单独添加的View对应的type, 方便区分
    public ArrayList<Integer> headerViewTypes = new ArrayList<>();
    public ArrayList<Integer> footerViewTypes = new ArrayList<>();

    // 暂存当前header的类型
    public int currentViewType;

    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public RecyclerView.LayoutManager layoutManager;
    // 被包装的Adapter
    public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    // 对应wrappedAdapter的notifyItemXXX
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // Wrapped positions are shifted by the header count. With 2 headers, a change at
            // wrapped position 3 is reported at position 5.
            notifyItemRangeChanged(positionStart
                    + RefreshRecyclerViewAdapter.this.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(
                    positionStart + RefreshRecyclerViewAdapter.this.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(
                    positionStart + RefreshRecyclerViewAdapter.this.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            notifyItemMoved(fromPosition + RefreshRecyclerViewAdapter.this.getHeaderCount(),
                    toPosition + RefreshRecyclerViewAdapter.this.getHeaderCount());
        }
    };

    public RefreshRecyclerViewAdapter() {

    }

    @SuppressWarnings("unchecked")
    public RefreshRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        this.setWrappedAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // The total is headers plus wrapped items plus footers. With no wrapped adapter, only
        // header and footer views are counted.
        int headersCount = 0;
        int footersCount = 0;
        int wrappedItemCount = 0;

        if (this.wrappedAdapter != null) {
            // header/footer的数目
            headersCount = getHeaderCount();
            footersCount = getFooterCount();

            // 被包装的adapter数目
            wrappedItemCount = wrappedAdapter.getItemCount();

            return headersCount + footersCount + wrappedItemCount;
        } else {
            headersCount = getHeaderCount();
            footersCount = getFooterCount();

            return headersCount + footersCount;
        }

    }

    /**
     * 设置被包装过的Adapter
     */
    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // A null adapter is ignored and the current one stays.
        if (adapter != null) {
            if (!(adapter instanceof RecyclerView.Adapter)) {
                throw new RuntimeException("A RecyclerView.Adapter is Need");
            }
            // The old rows are reported removed and the observer is detached before swapping, so
            // the old adapter no longer forwards changes here.
            if (this.wrappedAdapter != null) {
                // 已经设置过wrappedAdapter了
                notifyItemRangeRemoved(getHeaderCount(), this.wrappedAdapter.getItemCount());
                this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.wrappedAdapter = adapter;
            this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
            // The new rows are reported as inserted right after the headers.
            notifyItemRangeInserted(getHeaderCount(), this.wrappedAdapter.getItemCount());
        }

    }

    /**
     * Moves the header base forward by the header count on every call, so newly issued header
     * types differ from earlier ones. Starting from MIN_VALUE, adding a first header moves it to
     * MIN_VALUE + 1 and a second to MIN_VALUE + 3. The footer base moves forward by the header and
     * footer count, past every footer type issued, and so stays at least 1000 above. The recorded
     * type lists are cleared, and getItemViewType refills them.
     */
    public void updateViewTypes() {
        headerTypeBase += headerViews.size();
        footerTypeBase += headerViews.size() + footerViews.size();

        headerViewTypes.clear();
        footerViewTypes.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer types are recorded so that onCreateViewHolder can tell them from
        // wrapped types. Entries are appended on every call, and only contains() reads them.
        // Without a wrapped adapter it counts 0 items, so its headers and footers get their types.
        int wrappedItemCount = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        int headersCount = getHeaderCount();
        if (position < headersCount + wrappedItemCount + getFooterCount()) {
            if (position < headersCount) {
                currentViewType = headerTypeBase + position;
                headerViewTypes.add(currentViewType);
                return currentViewType;
            } else if (position >= headersCount && position < headersCount + wrappedItemCount) {
                return wrappedAdapter.getItemViewType(position - headersCount);
            } else {
                // The footer type is footerTypeBase plus position minus the wrapped count. With 1
                // header and 5 items, the first footer at position 6 gets footerTypeBase + 1.
                // onCreateViewHolder then subtracts the header count to get footer index 0.
                int footerViewType = footerTypeBase + position - wrappedItemCount;
                footerViewTypes.add(footerViewType);
                return footerViewType;
            }
        }
        return -2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (wrappedAdapter != null) {
            if ((position < getHeaderCount())
                    || (position >= getHeaderCount() + wrappedAdapter.getItemCount())) {
                // 头/尾模块
                RecyclerView.LayoutManager lm = this.layoutManager;
                // On a staggered grid, headers and footers span every column.
                if (lm != null && lm instanceof StaggeredGridLayoutManager) {
                    // 填充头尾时应该占满一行. The view keeps its own size and margins.
                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                            (lp == null ? lm.generateDefaultLayoutParams() : lm.generateLayoutParams(lp));
                    layoutParams.setFullSpan(true);

                    holder.itemView.setLayoutParams(layoutParams);
                }

            } else {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
                if (this.onItemClickListener != null) {
                    // The listener is replaced on every bind. It receives the holder's position at
                    // the click converted to the wrapped index, so rows inserted or removed above
                    // since the bind are counted.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(v, holder, holder.getLayoutPosition()
                                    - RefreshRecyclerViewAdapter.this.getHeaderCount());
                        }
                    });
                }

                if (this.onItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return onItemLongClickListener.onItemLongClick(v, holder,
                                    holder.getLayoutPosition()
                                            - RefreshRecyclerViewAdapter.this.getHeaderCount());
                        }
                    });
                }

            }

        }
    }

    /**
     * 判断当前位置的view是否是headerView
     */
    public boolean isHeaderPosition(int position) {
        // Headers occupy positions 0 to headerCount - 1.
        if (getHeaderCount() > 0 && (position <= getHeaderCount() - 1))
            return true;
        return false;
    }

    /**
     * 判断当前位置的view是否是footerView
     */
    public boolean isFooterPosition(int position) {
        // Footers occupy the last getFooterCount() positions.
        int footerStart = this.getItemCount() - getFooterCount();
        if (getFooterCount() > 0 && (position >= footerStart))
            return true;
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (wrappedAdapter != null || headerViewTypes.contains(viewType)
                || footerViewTypes.contains(viewType)) {
            // A header's index is recovered as viewType minus headerTypeBase. This only holds
            // while the base is the one used when the type was issued.
            if (headerViewTypes.contains(viewType)) {
                // 是header view
                return new LsBaseRecyclerAdapterHolder(headerViews.get(viewType - headerTypeBase));
            } else if (footerViewTypes.contains(viewType)) {
                // 是footer view
                return new LsBaseRecyclerAdapterHolder(footerViews.get(viewType
                        - this.getHeaderCount() - footerTypeBase));
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        // Without a wrapped adapter only header and footer holders are created.
        return null;
    }

    // 获取头部View的数量
    public Integer getHeaderCount() {
        if (headerViews != null) {
            return headerViews.size();
        }
        return 0;
    }

    public View getFirstHeaderView() {
        // Throws IndexOutOfBoundsException when there are no headers.
        return headerViews.get(0);
    }

    // 获取尾部View的数量
    public Integer getFooterCount() {
        if (footerViews != null) {
            return footerViews.size();
        }
        return 0;
    }

    public View getLastFooterView() {
        // Throws IndexOutOfBoundsException when there are no footers.
        return footerViews.get(footerViews.size() - 1);
    }

    /**
     * 移除Footer View
     */
    public boolean removeFooterView(View v) {
        if (footerViews.contains(v)) {
            // Types are renewed before the removal, so the base moves past every type issued so far
            // and no remaining footer reuses the removed one's type.
            updateViewTypes();
            footerViews.remove(v);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 移除Header View
     */
    public boolean removeHeaderView(View v) {
        if (headerViews.contains(v)) {
            // Types are renewed before the removal, so the base moves past every type issued so far
            // and no remaining header reuses the removed one's type.
            updateViewTypes();
            headerViews.remove(v);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * 条目长按监听
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
    }

    @Override
    public long getItemId(int position) {
        int headersCount = this.getHeaderCount();

        // Only wrapped rows forward their id. Headers and footers get NO_ID.
        if (footerViews != null && position >= headersCount) {
            int adjPosition = position - headersCount;

            if (adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }

        return RecyclerView.NO_ID;
    }

    public ArrayList<View> getHeaderViews() {
        return headerViews;
    }

    public void addHeaderView(View v) {
        if (v != null) {
            // Adding an existing header moves it to the end.
            if (headerViews.contains(v)) {
                removeHeaderView(v);
            }
            headerViews.add(v);
            updateViewTypes();
            notifyDataSetChanged();
        }
    }

    public void addHeaderViewAt(View v, int index) {
        if (v != null) {
            if (headerViews.contains(v)) {
                headerViews.remove(v);
            }
            // An index past the end is clamped to the end. A negative index is not clamped, so add
            // throws.
            if (index > headerViews.size()) {
                index = headerViews.size();
            }
            headerViews.add(index, v);
            updateViewTypes();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter wrapped by this.
     * 
     * @return the wrapped adapter instance.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public ArrayList<View> getFooterViews() {
        return footerViews;
    }

    public void addFooterView(View v) {
        if (v != null) {
            // Adding an existing footer moves it to the end, and its removal renews the types. A
            // new footer does not call updateViewTypes.
            if (footerViews.contains(v)) {
                removeFooterView(v);
            }
            footerViews.add(v);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager lm) {
        this.layoutManager = lm;
    }

}
