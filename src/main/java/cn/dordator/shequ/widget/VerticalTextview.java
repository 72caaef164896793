/*
 * Shows titles through the switcher's two TextViews built by makeView, each styled from the
 * current fields. setTextList fills the list and puts the first title on screen without animation.
 * startFlipping then posts flipTask on the main looper; each run advances currentIndex and posts
 * the task again while flipping stays set. stopFlipping and detaching remove the pending task, and
 * reattaching restarts it if flipping was not turned off. The slide animations exist only once
 * setAnimTime has been called.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that flips upward through a list of titles: each title stays for the still
 * time, then the next slides in from below within the anim time (both in milliseconds). A tap
 * reports the index of the title shown.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Bound to the main looper, so flips run on the UI thread whichever thread starts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> textList = new ArrayList<String>();
	private float textSize = 14f;
	private int padding = 5;
	private int textColor = Color.BLACK;
	private long stillTime = 3000;
	private long animTime = 300;
	/**
	 * Stays -1 while no title is shown; clicks are ignored then.
	 */
	private int currentIndex = -1;
	private boolean flipping;
	private OnItemClickListener itemClickListener;

	private final Runnable flipTask = new Runnable() {
		@Override
		public void run() {
			// Checked on every run because the task may already be queued when flipping stops or
			// the list is emptied.
			if (!flipping || textList.isEmpty()) {
				return;
			}
			showNextText();
			handler.postDelayed(this, stillTime);
		}
	};

	public VerticalTextview(Context context) {
		this(context, null);
	}

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Size in sp, padding in pixels, colour as an int. */
	public void setTextStyle(float textSize, int padding, int textColor) {
		this.textSize = textSize;
		this.padding = padding;
		this.textColor = textColor;
		// Restyles the line views that already exist; views made later pick the fields up in
		// makeView.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof TextView) {
				styleText((TextView) getChildAt(i));
			}
		}
	}

	public void setAnimTime(long animTime) {
		this.animTime = animTime;
		// The incoming line slides from one own height below into place and the outgoing line from
		// its place to one height above, so the text moves upward.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(animTime);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		out.setDuration(animTime);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setTextStillTime(long stillTime) {
		this.stillTime = stillTime;
	}

	/** Replaces the titles and shows the first. */
	public void setTextList(List<String> titles) {
		// The line views are made again if a caller removed them.
		if (getChildCount() < 2) {
			// The switcher needs both line views before setCurrentText. With fewer than two, the
			// leftovers are cleared and the factory builds a fresh pair.
			removeAllViews();
			setFactory(this);
		}
		textList.clear();
		if (titles != null) {
			textList.addAll(titles);
		}
		// The next flip after a new list shows the second title.
		currentIndex = -1;
		if (!textList.isEmpty()) {
			currentIndex = 0;
			// setCurrentText changes the shown line without animation.
			setCurrentText(textList.get(0));
		} else {
			setCurrentText("");
		}
	}

	public void startFlipping() {
		stopFlipping();
		// stopFlipping runs first, so repeated calls never queue two tasks. With one title or none
		// there is nothing to flip to, so no task is posted.
		if (textList.size() > 1) {
			flipping = true;
			handler.postDelayed(flipTask, stillTime);
		}
	}

	public void stopFlipping() {
		flipping = false;
		handler.removeCallbacks(flipTask);
	}

	private void showNextText() {
		// The index wraps round: with 3 titles it runs 0, 1, 2, 0.
		currentIndex = (currentIndex + 1) % textList.size();
		setText(textList.get(currentIndex));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		styleText(textView);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both line views report currentIndex, which is always the title shown last.
				if (itemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
					itemClickListener.onItemClick(currentIndex);
				}
			}
		});
		return textView;
	}

	private void styleText(TextView textView) {
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(flipTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Flipping resumes after a full still time, because the pending task was removed on
		// detach.
		if (flipping) {
			handler.removeCallbacks(flipTask);
			handler.postDelayed(flipTask, stillTime);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
