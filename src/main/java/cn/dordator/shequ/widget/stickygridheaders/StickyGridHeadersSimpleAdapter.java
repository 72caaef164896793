/*
 * Supplies a sticky-header grid with its data: consecutive positions that return the same header
 * id are grouped under one header, and getHeaderView builds the header for a position's group.
 */
package cn.dordator.shequ.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * StickyGridHeadersGridView 的数据: 相邻且 getHeaderId 相同的条目归在同一个头部下
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    /**
     * 第 position 个条目所在分组的头部
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
