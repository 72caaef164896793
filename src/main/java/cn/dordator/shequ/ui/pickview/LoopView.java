package cn.dordator.shequ.ui.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器: 拖动或甩动条目, 停下后回正到最近的条目并回调 LoopListener.
 * totalScrollY 是相对 initPosition 的滚动距离; 甩动由 LoopTimerTask、回正由 MTimer 在后台
 * 定时推进, 经 MessageHandler 回到主线程重画.
 */
public class LoopView extends View {
    public List<String> items = new ArrayList<>();
    public int totalScrollY;
    public int initPosition;
    public int selectedItem;
    public boolean isLoop = true;
    public float textHeight;
    public float spacingMultiplier = 2.0f;
    public int visibleItemCount = 7;
    public int textColorOuter = Color.parseColor("#AFAFAF");
    public int textColorCenter = Color.parseColor("#333333");
    public int dividerColor = Color.parseColor("#D5D5D5");
    public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final MessageHandler handler = new MessageHandler(this);
    public final GestureDetector gestureDetector;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> future;
    public LoopListener loopListener;
    public float previousY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
    }

    public void setTextSize(float px) {
        outerPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        totalScrollY = 0;
        if (initPosition >= this.items.size()) {
            initPosition = Math.max(0, this.items.size() - 1);
        }
        selectedItem = initPosition;
        invalidate();
    }

    public void setInitPosition(int position) {
        this.initPosition = Math.max(0, position);
        this.totalScrollY = 0;
        this.selectedItem = initPosition;
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.isLoop = canLoop;
        invalidate();
    }

    public void setLoopListener(LoopListener listener) {
        this.loopListener = listener;
    }

    public void setTextColor(int outer, int center) {
        this.textColorOuter = outer;
        this.textColorCenter = center;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public static int getSelectedIndex(LoopView loopView) {
        return loopView.selectedItem;
    }

    public float getItemHeight() {
        return textHeight * spacingMultiplier;
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * 按速度甩动
     */
    public void fling(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new LoopTimerTask(this, velocityY), 0, 20,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 甩动停下了, 开始回正
     */
    public static void onFlingFinished(LoopView loopView) {
        loopView.smoothScroll();
    }

    /**
     * 回正到最近的条目
     */
    public void smoothScroll() {
        int offset = (int) (totalScrollY % getItemHeight());
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new MTimer(this, offset), 0, 10,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 回正完成: 稍后回调所选条目
     */
    public void onScrollFinished() {
        if (loopListener != null) {
            postDelayed(new LoopRunnable(this), 200L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        int change = (int) (totalScrollY / itemHeight);
        int preSelected = initPosition + change;
        if (isLoop) {
            preSelected = ((preSelected % size) + size) % size;
        } else {
            preSelected = Math.max(0, Math.min(size - 1, preSelected));
        }
        selectedItem = preSelected;
        float offset = totalScrollY % itemHeight;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint(dividerColor));
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint(dividerColor));
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = preSelected + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            String text = items.get(index);
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            paint.setColor(center ? textColorCenter : textColorOuter);
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y + baselineShift, paint);
        }
    }

    private Paint dividerPaint(int color) {
        dividerPaint.setColor(color);
        return dividerPaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return true;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                previousY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += (int) dy;
                if (!isLoop) {
                    float itemHeight = getItemHeight();
                    int top = (int) (-initPosition * itemHeight);
                    int bottom = (int) ((items.size() - 1 - initPosition) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
    }
}
