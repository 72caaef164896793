/*
 * Exposes a RecyclerView's current vertical fling velocity by reflecting once, at construction,
 * into private fields of RecyclerView and OverScroller. The cached references serve two methods:
 * resetVelocity stops a fling and zeroes its stored speed, and getVelocityY reads that speed back.
 * Subclasses use these to hand leftover fling speed to another view.
 */
package cn.dordator.shequ.ui.base.nestrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;

import java.lang.reflect.Field;

public class BaseNestRecyclerView extends RecyclerView {

    public OverScroller overScroller;
    public Object scrollerY;
    public Field currVelocityField;

    public BaseNestRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseNestRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public BaseNestRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReflection();
    }


    /**
     * Follows mViewFlinger to its OverScroller, then to the vertical scroller and its
     * mCurrVelocity field. If any lookup throws, that field and the later ones stay null.
     */
    private void initReflection() {
        try {
            Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            Object viewFlinger = viewFlingerField.get(this);
            Field overScrollerField = viewFlinger.getClass().getDeclaredField("mOverScroller");
            overScrollerField.setAccessible(true);
            overScroller = (OverScroller) overScrollerField.get(viewFlinger);
            Field scrollerYField = OverScroller.class.getDeclaredField("mScrollerY");
            scrollerYField.setAccessible(true);
            scrollerY = scrollerYField.get(this.overScroller);
            currVelocityField = scrollerY.getClass().getDeclaredField("mCurrVelocity");
            currVelocityField.setAccessible(true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void resetVelocity() {
        try {
            if (overScroller != null) {
                // Stops the fling first, then zeroes the stored speed so a later getVelocityY
                // reads 0 rather than the last fling's velocity.
                overScroller.forceFinished(true);
            }
            if (currVelocityField != null) {
                currVelocityField.set(scrollerY, 0);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public int getVelocityY() {
        try {
            // The value is unboxed as a Float and rounded, so -1234.6 becomes -1235. A null field
            // makes get throw, and the catch turns that into 0.
            return Math.round((float) currVelocityField.get(scrollerY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
