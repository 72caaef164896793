/*
 * Replacement for NineGridView (com.lwkandroid.widget.ninegridview), which no registry serves: a
 * grid of up to nine images in setColumnCount columns, each handed to the image loader, with a
 * click listener. In edit mode (layout attribute ngv_edit_mode="true") each image has a delete
 * mark and, below nine, a last cell asks for more.
 */
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    public static final int MAX_COUNT = 9;

    public interface onItemClickListener {
        /** The add cell was tapped; the grid holds the given number of images. */
        void onNineGirdAddMoreClick(int dataListSize);

        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        /** The image was removed from the grid in edit mode. */
        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }

    private List<NineGridBean> dataList;
    private INineGridImageLoader imageLoader;
    private onItemClickListener listener;
    private int columnCount = 3;
    private final int spacing;
    private boolean editMode;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ngv_edit_mode".equals(attrs.getAttributeName(i))) {
                    editMode = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    public void setImageLoader(INineGridImageLoader loader) {
        imageLoader = loader;
        rebuild();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setColumnCount(int count) {
        if (count > 0 && count != columnCount) {
            columnCount = count;
            requestLayout();
        }
    }

    /** The images shown, or null while none were set. */
    public List<NineGridBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<NineGridBean> list) {
        dataList = new ArrayList<>();
        addDataList(list);
    }

    /** Adds images after the ones shown, up to nine in all. */
    public void addDataList(List<NineGridBean> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (list != null) {
            for (NineGridBean bean : list) {
                if (dataList.size() >= MAX_COUNT) {
                    break;
                }
                dataList.add(bean);
            }
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            final NineGridBean bean = dataList.get(i);
            final NineGirdImageContainer container = new NineGirdImageContainer(getContext());
            String url = bean.getThumbUrl() != null && !bean.getThumbUrl().isEmpty() ? bean.getThumbUrl()
                    : bean.getOriginUrl();
            if (imageLoader != null) {
                imageLoader.displayNineGridImage(getContext(), url, container.getImageView());
            }
            container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNineGirdItemClick(indexOfChild(container), bean, container);
                }
            });
            if (editMode) {
                container.getDeleteView().setVisibility(VISIBLE);
                container.getDeleteView().setOnClickListener(v -> {
                    int position = indexOfChild(container);
                    dataList.remove(bean);
                    rebuild();
                    if (listener != null) {
                        listener.onNineGirdItemDeleted(position, bean, container);
                    }
                });
            }
            addView(container);
        }
        if (editMode && dataList.size() < MAX_COUNT) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.GRAY);
            add.setBackgroundColor(0xFFEEEEEE);
            add.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNineGirdAddMoreClick(dataList.size());
                }
            });
            addView(add);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = columnCell(width);
        int rows = (count + columnCount - 1) / columnCount;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int columnCell(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - (columnCount - 1) * spacing;
        return Math.max(0, inner / columnCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = columnCell(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columnCount) * (cell + spacing);
            int top = getPaddingTop() + (i / columnCount) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
