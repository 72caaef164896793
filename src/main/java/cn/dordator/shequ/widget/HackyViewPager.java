/*
 * A ViewPager whose swiping can be switched off. While locked it neither intercepts nor handles
 * touch events, so the pager does not change pages.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

	public boolean locked;

	public HackyViewPager(Context context) {
		super(context);
		locked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		locked = false;
	}

    public boolean isLocked() {
        return locked;
    }

    public void toggleLocked() {
        locked = !locked;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!locked) {
			// An IllegalArgumentException from the base intercept logic is logged and treated as
			// not intercepting, so the touch goes on to the child views.
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;

	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        }
        return false;
    }

	public void setLocked(boolean isLocked) {
		this.locked = isLocked;
	}

}
