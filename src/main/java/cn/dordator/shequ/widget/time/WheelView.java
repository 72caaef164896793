/*
 * Draws a vertical selector wheel and turns touch input into changes of currentItem. Drags
 * reported by the GestureDetector and per-frame fling distances from the Scroller both go through
 * scrollBy. scrollBy adds to scrollOffset and moves currentItem by whole items once the offset
 * reaches a full item height, notifying changingListeners for each move. When the finger lifts or
 * a fling stops, justify snaps to the nearest item and clears the offset. onDraw paints the rows
 * around currentItem shifted by scrollOffset, and onMeasure sizes the view from textSize,
 * visibleItems and the adapter's longest item.
 */
package cn.dordator.shequ.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择轮: 显示 visibleItems 个条目, 中间的为当前条目; 拖动或甩动后停在某个条目上,
 * 改变时回调 OnWheelChangedListener. cyclic 为真时首尾相接.
 */
public class WheelView extends View {
    public static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Text size in pixels; the item height, the measured width and the line positions all derive
     * from it.
     */
    public int textSize;
    public int visibleItems = DEFAULT_VISIBLE_ITEMS;
    public WheelAdapter adapter;
    /**
     * Index of the item drawn between the two lines; setAdapter, setCurrentItem and scrollBy keep
     * it within the adapter's range.
     */
    public int currentItem;
    public boolean isCyclic;
    public String label = "";
    public int textColor = Color.parseColor("#999999");
    public int selectedTextColor = Color.parseColor("#333333");
    public int lineColor = Color.parseColor("#DDDDDD");
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Scroller scroller;
    public final GestureDetector gestureDetector;
    // 相对 currentItem 的偏移像素, 向上为正
    public float scrollOffset;
    /**
     * The Scroller y value from the previous frame; each fling starts at 0, so the difference
     * between frames is the distance to scroll.
     */
    public int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default of 16sp, converted to pixels.
        textSize = (int) (16 * getResources().getDisplayMetrics().scaledDensity);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging up gives a positive
                // offset and moves toward later items.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                int maxY = 0x7FFFFFFF;
                // The fling runs on y from 0 with the velocity negated, so its sign matches the
                // distances from onScroll; it is bounded only by the int range. computeScroll
                // passes each frame's delta to scrollBy.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -maxY, maxY);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter drops any partial scroll. An index past its end is pulled back to the last
        // item, and no listener is notified.
        scrollOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.isCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // A cyclic wheel wraps any index (for example -1 with 12 items gives 11); a non-cyclic
            // wheel ignores an out-of-range index.
            index = ((index % count) + count) % count;
        }
        // Stops any fling, so it cannot move the wheel off the item just chosen.
        scroller.forceFinished(true);
        scrollOffset = 0;
        // Listeners fire only on a real change, so setting the same index again is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public int getItemHeight() {
        // Item height is 2.2 times the text size; for example, 40 px text gives 88 px rows.
        return (int) (textSize * 2.2f);
    }

    /**
     * 移动 dy 像素, 越过半个条目时当前条目随之改变
     */
    private void scrollBy(float dy) {
        int count = count();
        if (count == 0) {
            return;
        }
        scrollOffset += dy;
        int itemHeight = getItemHeight();
        // Truncation moves only whole items. With 88 px rows, an offset of 200 gives 2 steps and
        // leaves 24 px, while -50 gives 0 steps.
        int steps = (int) (scrollOffset / itemHeight);
        int target = currentItem + steps;
        if (!isCyclic) {
            // A non-cyclic wheel stops at its first or last item, and the offset is capped at half
            // a row past that item, so the edge gives a little under the finger and justify then
            // snaps it back.
            if (target < 0) {
                steps = -currentItem;
                scrollOffset = Math.max(scrollOffset, -currentItem * itemHeight - itemHeight / 2f);
            } else if (target >= count) {
                steps = count - 1 - currentItem;
                scrollOffset = Math.min(scrollOffset,
                        (count - 1 - currentItem) * itemHeight + itemHeight / 2f);
            }
        }
        if (steps != 0) {
            scrollOffset -= steps * itemHeight;
            int old = currentItem;
            // Wraps the index on cyclic wheels; on non-cyclic wheels the clamped steps already
            // keep it in range.
            currentItem = ((currentItem + steps) % count + count) % count;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is still consumed, so views below never react to touches on a disabled or
        // empty wheel.
        if (!isEnabled() || adapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from intercepting the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A running scroller means a fling has started, and computeScroll will justify when it
            // ends; otherwise the wheel snaps now.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    /**
     * 停下时回正到最近的条目
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // An offset of more than half a row moves one more item. For example, +50 with 88 px rows
        // becomes 50 + 44 = 94 after scrollBy(44), which is one step. Within half a row the wheel
        // stays put. Either way, the remainder is dropped.
        if (Math.abs(scrollOffset) > itemHeight / 2f) {
            scrollBy(scrollOffset > 0 ? itemHeight / 2f : -itemHeight / 2f);
        }
        scrollOffset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Scroller positions are absolute, so only the change since the last frame is
            // scrolled.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            // A fling that carries a non-cyclic wheel into its first or last item is cut short
            // there.
            boolean stuck = !isCyclic && ((currentItem == 0 && scrollOffset < 0)
                    || (currentItem == count() - 1 && scrollOffset > 0));
            if (stuck) {
                scroller.forceFinished(true);
            }
        }
        // Once the scroller has stopped, either on its own or at an edge, the wheel snaps to an
        // item; otherwise the next frame is requested.
        if (scroller.isFinished()) {
            justify();
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        // The width fits the longest item (at least two digits, or four with no adapter), plus two
        // digit widths of margin, plus the label.
        int maxLength = adapter == null ? 4 : Math.max(2, adapter.getMaximumLength());
        int width = (int) (paint.measureText("0") * (maxLength + 2)
                + paint.measureText(label) + getPaddingLeft() + getPaddingRight());
        // The height shows exactly visibleItems rows.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        paint.setTextSize(textSize);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(lineColor);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // The two lines frame the selected row around the vertical centre, and they are drawn even
        // when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so the text is centred vertically on each row's y.
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        // One extra row is drawn on each side, so rows scrolling in appear before they are fully
        // inside; 5 visible items draw i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Only the centre item carries the label.
            if (i == 0 && label.length() > 0) {
                text = text + label;
            }
            // Each row is placed from the centre by its distance to currentItem and then moved up
            // by scrollOffset.
            float y = centerY + i * itemHeight - scrollOffset;
            // The colour follows the row's index, not its position, so the centre item keeps
            // selectedTextColor while it is dragged.
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            float textWidth = paint.measureText(text);
            canvas.drawText(text, centerX - textWidth / 2f, y + textOffset, paint);
        }
    }
}
