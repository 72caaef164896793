/*
 * Cuts a TextView's text at the last allowed line with a trailing "..." and lets taps on links be
 * handled without also firing the view's own click. onMeasure caps the line count of
 * DynamicLayout's shared StaticLayout through reflection, but only while measuring. onDraw
 * rebuilds the text into a reused buffer when it runs past getMaxLines(). The nested movement
 * method turns taps on ClickableSpans into clicks and sets linkClicked, which onTouchEvent and
 * performClick read to decide whether the touch was consumed.
 */
package cn.dordator.shequ.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;

/**
 * 支持末行省略号和链接点击的TextView
 */
public class LinkTextView extends TextView {

	/**
	 * When true and no click listener is set, onTouchEvent reports a touch as handled only if it
	 * hit a link.
	 */
	public boolean consumeLinkTouch = true;
	/**
	 * Set by LocalLinkMovementMethod while super.onTouchEvent runs, and cleared at the start of
	 * each onTouchEvent; performClick reads it.
	 */
	public boolean linkClicked;
	/**
	 * Checked at the start of every onDraw; false leaves the text exactly as set.
	 */
	public volatile boolean ellipsizeEnabled = true;

	public static final int ELLIPSIS_LENGTH = 3;
	public static final String ELLIPSIS = "...";
	/**
	 * Reused across draws: created once, cleared on later cuts, and handed to setText as the new
	 * text.
	 */
	public SpannableStringBuilder ellipsisBuffer;

	public LinkTextView(Context context) {
		super(context);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// getMaxLines() exists only from API 16, so older platforms skip the truncation.
		if (ellipsizeEnabled && Build.VERSION.SDK_INT >= 16) {
			Layout layout = getLayout();
			final int lineCount = layout.getLineCount();
			if (lineCount >= getMaxLines()) {
				boolean ellipsized = false;
				// Character offset where the last allowed line (index maxLines - 1) stops showing
				// text; everything after it is cut.
				int lineIndex = layout.getLineVisibleEnd(getMaxLines() - 1);
				CharSequence text = getText();

				// Example: maxLines 2, visible end 40, text length 60 gives text[0, 37) plus
				// "...", 40 chars in all. After setText the length equals lineIndex, so this check
				// fails on the next draw and the text is not cut twice. lineIndex >= 3 keeps
				// lineIndex - 3 from going negative.
				if (lineIndex >= ELLIPSIS_LENGTH && text.length() > lineIndex) {
					if (ellipsisBuffer == null) {
						ellipsisBuffer = new SpannableStringBuilder();
					} else {
						ellipsisBuffer.clear();
					}

					// Both branches build the same result. subSequence is taken on the original
					// text, so spans such as links in Spanned text carry over into the buffer.
					if (!(text instanceof String)) {
						String lastLine = text.toString().substring(
								layout.getLineStart(getMaxLines() - 1), lineIndex);

						// lastLine holds only the last allowed line. A newline in it means the
						// text is cut with no "...".
						if (lastLine.contains("\n")) {
							ellipsisBuffer.append(text.subSequence(0, lineIndex));
						} else {
							// Replaces the last three visible characters with "...", so the result
							// ends exactly at the old visible end.
							ellipsisBuffer.append(text.subSequence(0,
									lineIndex - ELLIPSIS_LENGTH)).append(
									ELLIPSIS);
						}

					} else {
						String lastLine = ((String) text).substring(
								layout.getLineStart(getMaxLines() - 1), lineIndex);

						if (lastLine.contains("\n")) {
							ellipsisBuffer.append(text.subSequence(0, lineIndex));
						} else {
							ellipsisBuffer.append(text.subSequence(0,
									lineIndex - ELLIPSIS_LENGTH)).append(
									ELLIPSIS);
						}
					}

					ellipsized = true;
				}

				// Text that already fits is left untouched; only a built cut replaces it.
				if (ellipsized) {
					setText(ellipsisBuffer);
				}

			}
		}

		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 设置显示最多行数
		 */

		StaticLayout staticLayout = null;
		// Reads DynamicLayout's static sStaticLayout; because the field is static the argument to
		// get is ignored. If the field is missing or inaccessible, staticLayout stays null and
		// measuring runs without the cap.
		Field field = null;
		try {
			field = DynamicLayout.class.getDeclaredField("sStaticLayout");
			field.setAccessible(true);
			staticLayout = (StaticLayout) field.get(DynamicLayout.class);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		Field mMaximumVisibleLineCount = null;
		if (staticLayout != null) {// 通过反射修改StaticLayout的私有成员mMaximumVisibleLineCount设置显示最大行数

			try {
				mMaximumVisibleLineCount = StaticLayout.class
						.getDeclaredField("mMaximumVisibleLineCount");
				mMaximumVisibleLineCount.setAccessible(true);
				// Caps the shared StaticLayout at this view's getMaxLines() only for the
				// super.onMeasure call below.
				mMaximumVisibleLineCount.setInt(staticLayout, getMaxLines());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Restores the cap right after measuring so later users of the same static instance are
		// not left limited to this view's line count.
		if (staticLayout != null && mMaximumVisibleLineCount != null) {
			try {
				mMaximumVisibleLineCount.setInt(staticLayout,
						Integer.MAX_VALUE);// 重置为Integer.MAX_VALUE
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * Resets the link flag; without click listeners the touch is only
	 * consumed when a link was hit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before super.onTouchEvent so only a link hit during this very event, reported by
		// the movement method, can set it.
		linkClicked = false;
		boolean touchResult = super.onTouchEvent(event);

		// With consumeLinkTouch on and no click listener, a touch that missed every link returns
		// false and is not consumed; otherwise the result of super is kept.
		return consumeLinkTouch && !hasOnClickListeners() ? linkClicked
				: touchResult;
	}

	/**
	 * Swallows the click when a link handled the touch.
	 */
	@Override
	public boolean performClick() {
		// A tap that hit a link counts as handled, so click listeners do not also run.
		if (linkClicked) {
			return true;
		}
		return super.performClick();
	}

	public void setTextViewHTML(String text) {
		// Copies the parsed HTML into a SpannableStringBuilder so the view holds Spannable text,
		// which the Selection calls in the movement method work on.
		Spanned sequence = Html.fromHtml(text);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		setText(strBuilder);
	}

	/**
	 * Handles clicks on ClickableSpans and marks the LinkTextView's link
	 * flag when a link is hit.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		public static LocalLinkMovementMethod instance;

		/**
		 * Created on the first call and returned by every later call.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}

			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int action = event.getAction();

			// Only down and up are checked against links; moves and other actions go straight to
			// Touch at the end.
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Turns view coordinates into layout coordinates: padding is removed, then scroll
				// is added, so a scrolled view still maps the finger to the right character.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Spans covering the touched offset; when several overlap, only the first returned
				// is used.
				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					// Up fires the link, while down only highlights the link's range as a
					// selection.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}

					// Marks the view so its onTouchEvent and performClick treat this touch as a
					// link tap.
					if (widget instanceof LinkTextView) {
						((LinkTextView) widget).linkClicked = true;
					}

					return true;
				} else {
					// No link under the finger: any link highlight is dropped and Touch gets the
					// event, but false is still returned.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);

				}

				return false;
			}

			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
