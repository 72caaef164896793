/*
 * Slides the touched row by scrolling that item view itself. It keeps three references:
 * touchedItem for the current gesture, openItem for the row left open, and scrollingItem for the
 * row that the single shared Scroller is animating. onInterceptTouchEvent picks the row under the
 * down point and claims the gesture once it turns horizontal. onTouchEvent then drags and settles
 * that row, and computeScroll advances the animation on whichever row it belongs to.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to show a menu. A row's item view holds its content first
 * and its menu as the last child, laid out past the right edge; a horizontal drag scrolls the
 * row by up to the menu's width, and on release it opens past half of it, else closes. One row
 * is open at a time; closeMenu() closes it.
 */
public class TxSlideRecyclerView extends RecyclerView {

	private final Scroller scroller;
	private final int touchSlop;
	private View touchedItem;
	private View openItem;
	private View scrollingItem;
	private float downX;
	private float downY;
	private float lastX;
	private boolean sliding;

	public TxSlideRecyclerView(Context context) {
		this(context, null);
	}

	public TxSlideRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TxSlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Returns the last child's laid-out width, or 0 for a view with fewer than two children; rows
	 * whose width is 0 are never slid.
	 */
	private int menuWidth(View item) {
		if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) item;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = e.getY();
			sliding = false;
			touchedItem = findChildViewUnder(e.getX(), e.getY());
			// A touch on another row closes the open one.
			if (openItem != null && openItem != touchedItem) {
				closeMenu();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(e.getX() - downX);
			float dy = Math.abs(e.getY() - downY);
			// The gesture is claimed only over a row with a menu, past the slop and more
			// horizontal than vertical; vertical drags stay with the list's normal scrolling.
			if (touchedItem != null && dx > touchSlop && dx > dy && menuWidth(touchedItem) > 0) {
				sliding = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Gestures not claimed for sliding go to the normal RecyclerView handling.
		if (!sliding || touchedItem == null) {
			return super.onTouchEvent(e);
		}
		int max = menuWidth(touchedItem);
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moving left 40 px from scrollX 100 gives 140, which is then clamped to 0..max.
			int target = (int) (touchedItem.getScrollX() + lastX - e.getX());
			touchedItem.scrollTo(Math.max(0, Math.min(max, target)), 0);
			lastX = e.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row settles at half the menu width: with max 160, a scrollX of 81 or more opens
			// it.
			if (touchedItem.getScrollX() > max / 2) {
				smoothScrollItem(touchedItem, max);
				openItem = touchedItem;
			} else {
				smoothScrollItem(touchedItem, 0);
				if (openItem == touchedItem) {
					openItem = null;
				}
			}
			sliding = false;
			return true;
		default:
			return true;
		}
	}

	private void smoothScrollItem(View item, int toX) {
		// There is only one Scroller, so a row still animating is jumped to its end before the
		// next row starts; otherwise that row would stop part way.
		if (!scroller.isFinished() && scrollingItem != null) {
			scrollingItem.scrollTo(scroller.getFinalX(), 0);
			scroller.abortAnimation();
		}
		scrollingItem = item;
		scroller.startScroll(item.getScrollX(), 0, toX - item.getScrollX(), 0, 250);
		invalidate();
	}

	/** Closes the row whose menu is open. */
	public void closeMenu() {
		if (openItem != null) {
			smoothScrollItem(openItem, 0);
			openItem = null;
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// super runs first so the RecyclerView's own scrolling still advances.
		if (scrollingItem != null && scroller.computeScrollOffset()) {
			scrollingItem.scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
