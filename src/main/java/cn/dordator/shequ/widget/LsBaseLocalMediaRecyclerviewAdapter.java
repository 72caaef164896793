/*
 * An abstract RecyclerView adapter over a list of NineGridBean items. Subclasses supply a layout
 * for each view type and bind each item. This class owns the list, attaches click and long-click
 * listeners on every bind, and tracks whether the recycler is scrolling. The list can be appended
 * to, inserted into, cleared or replaced, and each change is followed by a full
 * notifyDataSetChanged. isDuplicate is the hook that filters incoming items during the unique add
 * and insert; by default it accepts every item.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lwkandroid.widget.ninegridview.NineGridBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class LsBaseLocalMediaRecyclerviewAdapter<T extends NineGridBean> extends RecyclerView.Adapter<LsBaseRecyclerAdapterHolder> {

    /**
     * A List passed to the constructor or to replaceData is kept as the same object, so later
     * changes by the caller show up here and the reverse. Other collections are copied.
     */
    public List<T> data;
    public Context context;
    public LsBaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    public LsBaseRecyclerViewAdapter.OnItemLongClickListener itemLongClickListener;
    public String loadCompleteText = "加载完毕";

    /**
     * True whenever the recycler is not idle. It is passed to bindItem so subclasses can hold off
     * costly work while the list scrolls.
     */
    public boolean isScrolling;

    public LsBaseLocalMediaRecyclerviewAdapter(RecyclerView recyclerView, Collection<T> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else if (data instanceof List) {
            this.data = (List<T>) data;
        } else {
            this.data = new ArrayList<>(data);
        }
        this.context = recyclerView.getContext();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }


    /**
     * Subclasses override this to reject items already in the collection. The default keeps every
     * item.
     */
    public boolean isDuplicate(Collection<T> collection, NineGridBean bean) {
        return false;
    }

    /**
     * Removes rejected items from the caller's source list in place, then appends the rest.
     * Example: with source [a, b, c] and b rejected, at j = 1 b is removed and c moves to index 1.
     * j then drops to 0, and the loop's increment rechecks index 1.
     */
    public void addAllUnique(List<T> source) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        for (int j = 0; j < source.size(); j++) {
            if (isDuplicate(data, source.get(j))) {
                source.remove(j);
                j--;
            }
        }
        this.data.addAll(source);

        this.notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        this.notifyDataSetChanged();
    }
    public List<T> getData() {
        return data;
    }

    /**
     * Uses the same filtering as addAllUnique but inserts at index. index must be between 0 and
     * the current size, or addAll throws IndexOutOfBoundsException.
     */
    public void insertUnique(List<T> source, int index) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        for (int j = 0; j < source.size(); j++) {
            if (isDuplicate(data, source.get(j))) {
                source.remove(j);
                j--;
            }
        }
        data.addAll(index, source);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * The position is captured at bind time. If the list has shrunk since then, the item passed is
     * null instead of an out-of-range read.
     */
    public View.OnClickListener createClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (itemClickListener != null && view != null) {
                    itemClickListener.onItemClick(view, position < data.size() ? data.get(position) : null, position);
                }
            }
        };
    }

    public View.OnLongClickListener createLongClickListener(final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null && v != null) {
                    itemLongClickListener.onItemLongClick(v, position < data.size() ? data.get(position) : null, position);
                }
                // Returning false leaves the long click unconsumed, so a normal click can still
                // follow it.
                return false;
            }
        };
    }

    @Override
    public void onBindViewHolder(LsBaseRecyclerAdapterHolder holder, int position) {
        // Listeners are recreated on each bind so they carry the holder's current position.
        holder.itemView.setOnClickListener(createClickListener(position));
        holder.itemView.setOnLongClickListener(createLongClickListener(position));
        bindItem(holder, position < data.size() ? data.get(position) : null, position, isScrolling);
    }

    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), viewGroup, false);
        LsBaseRecyclerAdapterHolder viewHolder = new LsBaseRecyclerAdapterHolder(v);

        return viewHolder;
    }

    /**
     * Same storage rule as the constructor. Returns the adapter for chaining.
     */
    public LsBaseLocalMediaRecyclerviewAdapter<T> replaceData(Collection<T> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else if (data instanceof List) {
            this.data = (List<T>) data;
        } else {
            this.data = new ArrayList<>(data);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * Called on every bind. obj is the item at position, or null if position is past the end of
     * data.
     */
    public abstract void bindItem(LsBaseRecyclerAdapterHolder holder, T obj, int position, boolean isScrolling);

    public abstract int getItemLayoutId(int viewType);

    public void setLoadCompleteText(String loadCompleteText) {
        this.loadCompleteText = loadCompleteText;
    }

    public void setOnItemLongClickListener(LsBaseRecyclerViewAdapter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemClickListener(LsBaseRecyclerViewAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object imageBean, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Object imageBean, int position);
    }
}
