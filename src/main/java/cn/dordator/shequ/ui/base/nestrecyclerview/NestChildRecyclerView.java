/*
 * Links an inner list to the nearest enclosing NestParentRecyclerView, reaching it through an
 * optional ViewPager or ViewPager2. On attach, the list climbs the view tree, hands the pagers and
 * the parent's direct child to the parent, and registers itself. Touch handling blocks ancestor
 * interception until a gesture proves horizontal. A fling that ends at the top with speed left
 * passes that speed to the parent, and losing stickiness scrolls the list back to its first item.
 */
package cn.dordator.shequ.ui.base.nestrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.dordator.shequ.R;

import org.jetbrains.annotations.NotNull;

/**
 * 一定要放到{@link NestParentRecyclerView}中使用才可以生效
 */
public class NestChildRecyclerView extends BaseNestRecyclerView implements NestParentRecyclerView.StickyListener {
    public static final int directionNone = 0;
    public static final int directionVertical = 1;
    public static final int directionHorizontal = 2;
    public float downX;
    public float downY;
    public int touchSlop;
    /**
     * Holds one of the three direction constants. It is reset to none on each ACTION_DOWN and
     * fixed by the first move past touchSlop.
     */
    public int direction;

    @Nullable
    public NestParentRecyclerView getParentRecyclerView() {
        return parentRecyclerView;
    }

    public NestParentRecyclerView parentRecyclerView;

    public NestChildRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NestChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NestChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context, attrs, defStyleAttr);
    }

    private void initTouchSlop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindToParent();
    }

    /**
     * 向上查找ViewPager或者ViewPager2，直到找到NestParentRecyclerView
     */
    private void bindToParent() {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            View view = (View) viewParent;
            // saveView trails view by one level, so when the parent is reached it holds the
            // parent's direct child, which becomes the pager container.
            View saveView = this;
            ViewPager viewPager = null;
            ViewPager2 viewPager2 = null;
            while (view != null) {
                String className = view.getClass().getCanonicalName();
                // Matched by class name as a string. The tag ties the page view directly inside
                // the pager to this list.
                if ("androidx.viewpager2.widget.ViewPager2.RecyclerViewImpl".equalsIgnoreCase(className)) {
                    //ViewPager2中的RecyclerView
                    saveView.setTag(R.id.tag_saved_child_recycler_view, this);
                } else if (view instanceof ViewPager) {
                    if (saveView == this) {
                        saveView.setTag(R.id.tag_saved_child_recycler_view, this);
                    }
                    viewPager = (ViewPager) view;
                } else if (view instanceof ViewPager2) {
                    viewPager2 = (ViewPager2) view;
                } else if (view instanceof NestParentRecyclerView) {
                    NestParentRecyclerView parentRecyclerView = (NestParentRecyclerView) view;
                    parentRecyclerView.setInnerViewPager(viewPager);
                    parentRecyclerView.setInnerViewPager2(viewPager2);
                    parentRecyclerView.setChildPagerContainer(saveView);
                    this.parentRecyclerView = parentRecyclerView;
                    parentRecyclerView.bindChildRecyclerView(this);
                    // Stops at the first NestParentRecyclerView. If none is found, the loop ends
                    // at a null parent and nothing is bound.
                    return;
                }
                saveView = view;
                view = (View) view.getParent();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            direction = directionNone;
            // Raw screen coordinates keep later distances comparable even if this view moves.
            // resetVelocity stops any running fling so its stale speed is not handed to the parent
            // at idle.
            downX = e.getRawX();
            downY = e.getRawY();
            resetVelocity();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        //滑动到顶部之后，让parentRecyclerView滑动
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int vy = getVelocityY();
            // A negative speed at offset 0 means a fling toward the top hit the top with speed
            // left. For example, vy -2400 makes the parent call fling(0, -2400).
            if (vy < 0 && computeVerticalScrollOffset() == 0 && this.parentRecyclerView != null) {
                parentRecyclerView.fling(0, vy);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture on touch-down so that ancestors such as a pager cannot intercept
            // it yet.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (direction == directionNone) {
                float dx = Math.abs(e.getRawX() - downX);
                float dy = Math.abs(e.getRawY() - downY);

                // Decided once per gesture. With touchSlop 24, dx 30 and dy 10 give horizontal,
                // which releases the ancestors so a pager can take over. dy 30 and dx 10 give
                // vertical, which keeps them blocked.
                if ((dx > dy && dx > touchSlop)) {
                    direction = directionHorizontal;
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(false);
                } else if ((dy > dx && dy > touchSlop)) {
                    direction = directionVertical;
                }
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onStickyStateChanged(boolean isSticky) {
        if (!isSticky) {
            // Posted so the scroll runs after this callback returns.
            post(() -> smoothScrollToPosition(0));

        }
    }
}
