/*
 * onMeasure and onLayout walk the children with the same line-breaking rule, so the lines counted
 * for the size match the lines placed. Measuring stops at the first child that would open a line
 * past maxLines. Layout gives that child and every later one a zero-size frame at the origin.
 * setMaxLines treats 0 or less as no limit and requests a new layout.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.dordator.shequ.widget.flowlayout.FlowLayout;

/**
 * A FlowLayout (children left to right with their margins, a new line where the next child does
 * not fit) that shows at most maxLines lines; children past the last line are not shown.
 */
public class XCFlowLayout extends FlowLayout {

	private int maxLines = Integer.MAX_VALUE;

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
		requestLayout();
	}

	public int getMaxLines() {
		return maxLines;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit every child fits on one line.
		int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: sizeWidth - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int height = 0;
		int lines = 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + childWidth > available) {
				// At the limit the loop ends, and skipped children add neither width nor height.
				if (lines >= maxLines) {
					break;
				}
				widest = Math.max(widest, lineWidth);
				height += lineHeight;
				lines++;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last line is counted after the loop, including a line ended early by the limit.
		widest = Math.max(widest, lineWidth);
		height += lineHeight;
		// An exact width is kept as given. Otherwise the width wraps the widest line plus padding,
		// and resolveSize caps it to an AT_MOST size.
		int measuredWidth = widthMode == MeasureSpec.EXACTLY ? sizeWidth
				: widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		int lines = 1;
		boolean hideRest = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap rule as onMeasure, with left counted from the left padding. Once hideRest
			// is set it is never cleared, so every child after the first one over the limit is
			// hidden, even one that would fit.
			if (!hideRest && left > getPaddingLeft() && left - getPaddingLeft() + childWidth > available) {
				if (lines >= maxLines) {
					hideRest = true;
				} else {
					lines++;
					left = getPaddingLeft();
					top += lineHeight;
					lineHeight = 0;
				}
			}
			if (hideRest) {
				// A zero frame keeps the child out of sight without changing its visibility.
				child.layout(0, 0, 0, 0);
				continue;
			}
			// Margins are applied inside the line slot, and the slot advances by the child's full
			// width including margins.
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
