/*
 * Coordinates scrolling between this outer list and a NestChildRecyclerView through the
 * NestedScrollingParent2 callbacks. onNestedPreScroll and onNestedPreFling decide whether the
 * outer list moves first, and onNestedScroll takes downward pull that the child leaves over.
 * onScrolled hands leftover fling speed to the child. The inner list is looked up on each use from
 * the current ViewPager or ViewPager2 page, falling back to the one given to
 * bindChildRecyclerView. Sticky state is recomputed on every scroll, and the child is told only
 * when it flips. Without setChildPagerContainer, no height is set and the list is never sticky.
 */
package cn.dordator.shequ.ui.base.nestrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.dordator.shequ.R;

/**
 * 外层列表, 最后一项是装着 NestChildRecyclerView(常在 ViewPager 里)的容器, 容器与外层一样高.
 * 向上滑时外层先滚, 滚到底(容器顶到头, 即吸顶)后里层再滚; 向下滑时里层先回到顶部, 外层再滚.
 * 甩动的速度在两者之间接力. 吸顶状态改变时通知当前的里层列表.
 */
public class NestParentRecyclerView extends BaseNestRecyclerView implements NestedScrollingParent2 {

    /**
     * 吸顶状态改变
     */
    public interface StickyListener {
        void onStickyStateChanged(boolean isSticky);
    }

    public final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    public View childPagerContainer;
    public ViewPager innerViewPager;
    public ViewPager2 innerViewPager2;
    public NestChildRecyclerView boundChildRecyclerView;
    public boolean isSticky;

    public NestParentRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NestParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NestParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInnerViewPager(ViewPager viewPager) {
        this.innerViewPager = viewPager;
    }

    public void setInnerViewPager2(ViewPager2 viewPager2) {
        this.innerViewPager2 = viewPager2;
    }

    /**
     * 装里层列表的容器(外层的最后一项)
     */
    public void setChildPagerContainer(View container) {
        if (childPagerContainer != container) {
            childPagerContainer = container;
            // The update is posted so the height is set after the current layout pass;
            // updateChildHeight returns early while getHeight() is still 0.
            post(this::updateChildHeight);
        }
    }

    public void bindChildRecyclerView(NestChildRecyclerView child) {
        this.boundChildRecyclerView = child;
    }

    /**
     * 让容器与外层列表一样高, 吸顶后里层正好占满
     */
    public void updateChildHeight() {
        if (childPagerContainer == null || getHeight() <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = childPagerContainer.getLayoutParams();
        // Padding is subtracted so the container fills exactly the visible area. An equal height
        // is left alone, so no extra layout is requested.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (lp != null && lp.height != height) {
            lp.height = height;
            childPagerContainer.setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            post(this::updateChildHeight);
        }
    }

    /**
     * 当前页的里层列表: 在 ViewPager/ViewPager2 当前显示的页里找, 找不到时用最后绑定的
     */
    @Nullable
    public NestChildRecyclerView findCurrentChildRecyclerView() {
        if (innerViewPager != null) {
            for (int i = 0; i < innerViewPager.getChildCount(); i++) {
                View page = innerViewPager.getChildAt(i);
                // The page whose left edge minus the pager's scroll offset is 0 is the one filling
                // the viewport. During a swipe no page may match, and the bound child is returned
                // instead.
                if (page.getLeft() - innerViewPager.getScrollX() == 0
                        && page.getTag(R.id.tag_saved_child_recycler_view) instanceof NestChildRecyclerView) {
                    return (NestChildRecyclerView) page.getTag(R.id.tag_saved_child_recycler_view);
                }
            }
        } else if (innerViewPager2 != null && innerViewPager2.getChildAt(0) instanceof RecyclerView) {
            // ViewPager2 keeps its pages in a RecyclerView that is its first child, so the page at
            // left 0 there is the one in view.
            RecyclerView pages = (RecyclerView) innerViewPager2.getChildAt(0);
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                if (page.getLeft() == 0
                        && page.getTag(R.id.tag_saved_child_recycler_view) instanceof NestChildRecyclerView) {
                    return (NestChildRecyclerView) page.getTag(R.id.tag_saved_child_recycler_view);
                }
            }
        }
        return boundChildRecyclerView;
    }

    private void updateStickyState() {
        // Sticky means the outer list cannot scroll further down and a container has been set.
        boolean sticky = !canScrollVertically(1) && childPagerContainer != null;
        if (sticky != isSticky) {
            isSticky = sticky;
            NestChildRecyclerView child = findCurrentChildRecyclerView();
            if (child != null) {
                child.onStickyStateChanged(sticky);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateStickyState();
        // 外层滚到底时把剩下的甩动速度交给里层
        if (dy > 0 && !canScrollVertically(1)) {
            int velocity = getVelocityY();
            NestChildRecyclerView child = findCurrentChildRecyclerView();
            if (velocity > 0 && child != null) {
                resetVelocity();
                child.fling(0, velocity);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only vertical scrolls started by a NestChildRecyclerView are coordinated; other nested
        // children scroll on their own.
        return target instanceof NestChildRecyclerView
                && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean parentCanScrollDown = canScrollVertically(1);
        boolean childAtTop = !target.canScrollVertically(-1);
        // When dragging up (dy > 0) before the container reaches the top, the outer list moves.
        // When dragging down (dy < 0) while the child is already at its top, the outer list also
        // moves. All of dy is marked consumed, so the child does not move in the same step.
        if ((dy > 0 && parentCanScrollDown) || (dy < 0 && childAtTop)) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Only negative leftovers are taken. When the child hits its top mid-drag, the rest of the
        // downward pull scrolls the outer list.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        boolean childAtTop = !target.canScrollVertically(-1);
        // Flings follow the same rule as onNestedPreScroll. Returning true stops the child from
        // flinging; false lets the child fling itself.
        if ((velocityY > 0 && canScrollVertically(1)) || (velocityY < 0 && childAtTop)) {
            fling(0, (int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }
}
