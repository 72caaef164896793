/*
 * Measures the content at the row's full width and each menu child at its set width, or up to the
 * row width, and sums the menu widths into menuWidth, which bounds every scroll. Touch handling
 * runs in two stages. onInterceptTouchEvent records the down point and takes over once the move is
 * mostly horizontal; onTouchEvent then moves the row with scrollTo and, on release, hands the rest
 * of the movement to the Scroller, which computeScroll drives frame by frame. The row's scrollX is
 * its only open or closed state: 0 is closed and menuWidth is fully open.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show menu buttons. The first child is the content and fills the
 * row; the other children are the menu, laid out to its right. A horizontal drag moves the row;
 * let go past half the menu width it opens, else it closes. quickClose() shuts it at once.
 */
public class SwipeMenuLayout extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * Sum of the visible menu children's measured widths, recomputed on every measure; it is the
	 * upper clamp for scrollX in drags and in smoothOpen.
	 */
	private int menuWidth;
	private float downX;
	/**
	 * X of the previous move event; each move scrolls by the gap since this point, not since
	 * downX.
	 */
	private float lastX;
	private float downY;
	private boolean dragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Being clickable makes the row's own onTouchEvent accept the down event, so the rest of
		// the gesture reaches it even when no child takes the touch.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		menuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			// The content always gets exactly the row's width. A menu child with a fixed positive
			// width gets exactly that width; any other menu child may be at most the row width.
			if (i == 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			} else if (lp.width > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			}
			// Menu children are forced to the content's height, which is known here because the
			// content is child 0 and was measured first; if the content is gone or 0 high, their
			// height is left unspecified.
			int childHeightSpec = i == 0
					? getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
					: MeasureSpec.makeMeasureSpec(height, height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			if (i == 0) {
				height = child.getMeasuredHeight();
			} else {
				menuWidth += child.getMeasuredWidth();
			}
		}
		// The row's height comes from the content alone; menu children never make it taller.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children sit side by side from x=0, so with a 400 px content and a 150 px menu the
			// menu spans 400 to 550 and stays off-screen until scrollX reaches 150.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// A new touch stops an open or close animation where it is, so the finger picks the
			// row up from its current position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// The gesture is taken only once it passes the slop and is more horizontal than
			// vertical (dx 20, dy 5 with slop 8 qualifies); after that the parent list may no
			// longer intercept and scroll vertically.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap on the content of an open row closes it instead of clicking it.
			if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
				// The visible content ends at getWidth() - getScrollX(). With a 400 px row open by
				// 150 px, an up at x below 250 closes the row and is consumed, so no child
				// receives the click.
				smoothClose();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// This starts a drag when the gesture came straight to this view without being
			// intercepted, as when no child took the down event; here only the horizontal distance
			// is tested.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// A finger moving left by 30 px raises scrollX by 30; the result is clamped to
				// 0..menuWidth so the row never slides right or past its menu.
				int target = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Integer half of the menu: with menuWidth 150, a scrollX of 76 opens the row and
				// 75 closes it.
				if (getScrollX() > menuWidth / 2) {
					smoothOpen();
				} else {
					smoothClose();
				}
				dragging = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void smoothOpen() {
		// Both animations run over 250 ms from the current scrollX; invalidate starts the redraws
		// that call computeScroll.
		scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 250);
		invalidate();
	}

	public void smoothClose() {
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
		invalidate();
	}

	/** Shuts the menu at once, without animation. */
	public void quickClose() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		// Each frame moves the row to the Scroller's current x and asks for another frame until
		// the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
