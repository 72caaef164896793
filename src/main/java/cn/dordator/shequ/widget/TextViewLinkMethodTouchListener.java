/*
 * Maps a touch on the TextView to a character offset through its Layout, correcting for padding
 * and the text's own scroll. It then looks for ClickableSpans at that offset in the Spanned given
 * at construction, which therefore has to be the text the view shows. Only down and up are
 * handled: a down on a link is consumed so the up is delivered too, and the up fires the first
 * span found.
 */
package cn.dordator.shequ.widget;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView in a list row showing the given text: a tap on one of its
 * ClickableSpans clicks that span and is consumed, while a touch anywhere else is left to the row,
 * which LinkMovementMethod would swallow.
 */
public class TextViewLinkMethodTouchListener implements View.OnTouchListener {

	private final Spanned spanned;

	public TextViewLinkMethodTouchListener(Spanned spanned) {
		this.spanned = spanned;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof TextView) || spanned == null) {
			return false;
		}
		int action = event.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		TextView widget = (TextView) v;
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		// Converts view coordinates into layout coordinates by removing the total padding and
		// adding the text's scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// A touch past the end of a short line would otherwise map to that line's last character,
		// so it counts as a miss.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return false;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = spanned.getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			links[0].onClick(widget);
		}
		return true;
	}
}
