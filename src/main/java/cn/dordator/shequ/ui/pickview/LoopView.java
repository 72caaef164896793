/*
 * Two fields must agree on position: totalScrollY plus initPosition give the centred row, and
 * updateSelectedIndex turns them into selectedIndex on every draw and when scrolling ends. Drags
 * are applied in onTouchEvent on the main thread. Flings and snapping run on a single-thread
 * scheduled executor, whose current task is held in future, and starting either one cancels the
 * previous task. The executor is shut down on detach and recreated on attach.
 */
package cn.dordator.shequ.ui.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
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
 * A wheel of text items. totalScrollY is how far the wheel has turned from initPosition, in
 * pixels; a drag turns it, a fling runs LoopTimerTask every 10ms until it slows down, and MTimer
 * then eases it onto the nearest item, after which the LoopListener is told the item's index
 * (LoopRunnable). With isLoop the items repeat round; otherwise the wheel stops at both ends.
 */
public class LoopView extends View {

	private static final int VISIBLE_ITEMS = 7;

	public final Handler handler;
	public LoopListener loopListener;
	public List<String> items = new ArrayList<String>();
	public int totalScrollY;
	public boolean isLoop = true;
	public int textHeight;
	public float spacingMultiplier = 2.0f;
	public int initPosition;
	public int selectedIndex;

	private final GestureDetector gestureDetector;
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> future;
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		outerPaint.setTextSize(textSize);
		outerPaint.setColor(Color.parseColor("#AFAFAF"));
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(Color.parseColor("#313131"));
		linePaint.setColor(Color.parseColor("#D5D5D5"));
		Rect bounds = new Rect();
		// The height of a two-character sample sets textHeight, which, times spacingMultiplier,
		// gives the row height used for measuring, drawing and scroll limits.
		centerPaint.getTextBounds("星期", 0, 2, bounds);
		textHeight = bounds.height();
	}

	public void setItems(List<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
		totalScrollY = 0;
		// Clamping keeps the index valid for the new list. For an empty list, min gives -1 and max
		// lifts it to 0.
		selectedIndex = Math.max(0, Math.min(initPosition, this.items.size() - 1));
		invalidate();
	}

	public void setInitPosition(int initPosition) {
		this.initPosition = initPosition;
		totalScrollY = 0;
		// Unlike setItems, this does not clamp the position, so it must be an index inside the
		// current items.
		selectedIndex = initPosition;
		invalidate();
	}

	public void setListener(LoopListener listener) {
		this.loopListener = listener;
	}

	public void setNotLoop() {
		isLoop = false;
	}

	/** Text size of the items, in pixels. */
	public void setTextSize(float size) {
		outerPaint.setTextSize(size);
		centerPaint.setTextSize(size);
		Rect bounds = new Rect();
		centerPaint.getTextBounds("星期", 0, 2, bounds);
		textHeight = bounds.height();
		requestLayout();
		invalidate();
	}

	private float itemHeight() {
		return textHeight * spacingMultiplier;
	}

	/** The index of the item at the centre line. */
	public static int getSelectedIndex(LoopView loopView) {
		return loopView.selectedIndex;
	}

	/** Index in items of the item offset rows from the centre, or -1 past an end of a stopped wheel. */
	private int indexAt(int offset) {
		int size = items.size();
		if (size == 0) {
			return -1;
		}
		int index = selectedIndex + offset;
		if (isLoop) {
			// The double modulo keeps negative indexes in range. For size 5, selectedIndex 1 and
			// offset -3, index is -2, and ((-2 % 5) + 5) % 5 gives 3.
			return ((index % size) + size) % size;
		}
		return index < 0 || index >= size ? -1 : index;
	}

	/** Works out selectedIndex from the turn; returns the unwrapped index at the centre. */
	private int updateSelectedIndex() {
		int size = items.size();
		// The cast truncates toward zero. With itemHeight 40, initPosition 2 and totalScrollY 130,
		// base is 2 + 3 = 5, which wraps to 0 on a looping wheel of 5 items and clamps to 4 on a
		// stopped one.
		int base = initPosition + (int) (totalScrollY / itemHeight());
		if (size > 0) {
			selectedIndex = isLoop ? ((base % size) + size) % size : Math.max(0, Math.min(size - 1, base));
		}
		return base;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items.isEmpty()) {
			return;
		}
		float itemHeight = itemHeight();
		int size = items.size();
		int base = updateSelectedIndex();
		float offset = totalScrollY % itemHeight;
		float centerY = getHeight() / 2f;
		float lineTop = centerY - itemHeight / 2f;
		float lineBottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
		// half is 4, one row more than the 3 above and below the centre, so rows sliding in at the
		// edges are drawn before they are fully visible.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			// A stopped wheel tests the unwrapped base, so rows before the first item or after the
			// last are left blank instead of repeating.
			int index = isLoop ? indexAt(i) : (base + i < 0 || base + i >= size ? -1 : base + i);
			if (index < 0) {
				continue;
			}
			String text = items.get(index);
			float y = centerY + i * itemHeight - offset;
			boolean center = Math.abs(y - centerY) < itemHeight / 2f;
			Paint paint = center ? centerPaint : outerPaint;
			float x = (getWidth() - paint.measureText(text)) / 2f;
			// The baseline sits half a text height below the row centre, so the glyphs are centred
			// on the row.
			canvas.drawText(text, x, y + textHeight / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		// Events that the gesture detector consumes end here, except ACTION_UP, which must still
		// reach the snap below.
		if (gestureDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives a positive dy, which turns the wheel toward later items.
			float dy = lastY - event.getRawY();
			lastY = event.getRawY();
			totalScrollY += (int) dy;
			if (!isLoop) {
				float itemHeight = itemHeight();
				int top = (int) (-initPosition * itemHeight);
				// A stopped wheel is clamped so the centre stays between the first and last item.
				// With 5 items, initPosition 2 and itemHeight 40, the range is -80 to 80.
				int bottom = (int) ((items.size() - 1 - initPosition) * itemHeight);
				totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			// A fling started by the gesture detector snaps on its own when it ends.
			if (future == null || future.isDone()) {
				smoothScroll();
			}
			break;
		}
		return true;
	}

	/** Starts a fling with the given vertical speed in pixels per second. */
	public void fling(float velocityY) {
		cancelFuture();
		future = executor.scheduleWithFixedDelay(new LoopTimerTask(this, velocityY), 0, 10,
				TimeUnit.MILLISECONDS);
	}

	/** Eases the wheel onto the nearest item. */
	public void smoothScroll() {
		cancelFuture();
		// Scheduling on a shut-down executor throws RejectedExecutionException, so snapping is
		// skipped once the view has been detached.
		if (executor.isShutdown()) {
			return;
		}
		int offset = (int) (totalScrollY % itemHeight());
		future = executor.scheduleWithFixedDelay(new MTimer(this, offset), 0, 10,
				TimeUnit.MILLISECONDS);
	}

	public void cancelFuture() {
		if (future != null && !future.isCancelled()) {
			// cancel(true) also interrupts a running task, and clearing future lets the next fling
			// or snap take its place.
			future.cancel(true);
			future = null;
		}
	}

	/** Called on the main thread when a fling has slowed down. */
	public static void onFlingFinished(LoopView loopView) {
		loopView.smoothScroll();
	}

	/** Called on the main thread once the wheel rests on an item. */
	public void onScrollFinished() {
		updateSelectedIndex();
		invalidate();
		if (loopListener != null) {
			// The listener is reached through a post, after selectedIndex has been updated and a
			// redraw requested above.
			post(new LoopRunnable(this));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (executor.isShutdown()) {
			// A view that is detached and attached again needs a new executor, because
			// onDetachedFromWindow shut down the old one.
			executor = Executors.newSingleThreadScheduledExecutor();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelFuture();
		executor.shutdownNow();
	}
}
