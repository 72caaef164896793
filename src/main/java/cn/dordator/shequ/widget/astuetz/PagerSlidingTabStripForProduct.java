/*
 * setViewPager registers one listener on the pager and calls notifyDataSetChanged, which rebuilds
 * one equal-width TextView per page. updateTabStyles then sets each tab's text and colour from the
 * adapter's titles, productCounts and the pager's current page. While the pager scrolls, the
 * listener stores the page and the fraction, scrolls the strip to the tab and redraws; onDraw uses
 * those two values to slide the indicator between tabs. Every pager event is then passed on to the
 * listener given to setOnPageChangeListener. The pager must have its adapter before setViewPager,
 * and notifyDataSetChanged needs pager to be set.
 */
package cn.dordator.shequ.widget.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 商品页的标签栏: 每个标签显示页标题, 下面一行是商品数(setProductCounts);
 * 当前页下方画指示条, 标签之间画分隔线, 底部画一条细线. 点标签切换 ViewPager.
 */
public class PagerSlidingTabStripForProduct extends HorizontalScrollView {
    /**
     * The scroll view's only child; it holds the tabs in page order, so tab i is page i.
     */
    public final LinearLayout tabsContainer;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener delegatePageListener;
    public int tabCount;
    /**
     * The left page of the current scroll and the fraction toward the next page; onDraw blends the
     * indicator between them.
     */
    public int currentPosition;
    public float currentPositionOffset;
    /**
     * Used for the current tab's text as well as for the indicator.
     */
    public int indicatorColor = Color.parseColor("#FF666666");
    public int underlineColor = Color.parseColor("#1A000000");
    public int dividerColor = Color.parseColor("#1A000000");
    public int tabTextColor = Color.parseColor("#FF666666");
    /**
     * Sizes in pixels, converted in the constructor from dp and sp values.
     */
    public int indicatorHeight;
    public int underlineHeight;
    public int dividerPadding;
    public int dividerWidth;
    public int tabTextSize;
    public int[] productCounts;
    public final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStripForProduct(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripForProduct(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripForProduct(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets the weighted tabs share the strip's width when they fit;
        // setWillNotDraw(false) lets onDraw run for this container.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        // Kept at 1 px or more so the underline always shows: 0.5 dp at density 1.5 truncates to 0
        // and becomes 1.
        underlineHeight = Math.max(1, (int) (0.5f * density));
        dividerPadding = (int) (12 * density);
        dividerWidth = Math.max(1, (int) density);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics());
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs are built from the adapter, so a pager without one is refused at once.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Scrolls by the same fraction of the current tab's width, so the strip follows
                // the pager between tabs.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tab text colours change only on a page selection or an explicit restyle, never
                // during a drag.
                updateTabStyles();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the pager settles, the strip snaps so the current tab's left edge sits
                    // at the strip's left.
                    scrollToChild(PagerSlidingTabStripForProduct.this.pager.getCurrentItem(), 0);
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Every tab is rebuilt; the earlier tabs and their click handlers are dropped.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // Final copy of the loop index for the click listener.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // Multi-line, so the count and the title set by updateTabStyles show on two lines.
            tab.setSingleLine(false);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1, so all tabs share the width equally.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * 各页的商品数, 依次显示在标签标题下面
     */
    public void setProductCounts(int... counts) {
        this.productCounts = counts;
        updateTabStyles();
    }

    public void updateTabStyles() {
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            CharSequence title = adapter.getPageTitle(i);
            String text = title == null ? "" : title.toString();
            // The count goes above the title: a count of 12 and a title of Fruit give "12\nFruit".
            // Pages past the end of the array show the title alone.
            if (productCounts != null && i < productCounts.length) {
                text = productCounts[i] + "\n" + text;
            }
            tab.setText(text);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == pager.getCurrentItem() ? indicatorColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        // Puts the tab's left edge plus the offset at the strip's left; HorizontalScrollView
        // clamps values outside its scroll range.
        scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no tabs or in the layout editor.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && nextTab != null) {
                // The indicator is blended linearly between the two tabs: at offset 0.25 its left
                // edge lies a quarter of the way from the current tab's left to the next tab's
                // left.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }
        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab container, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setIndicatorColorResource(int resId) {
        // The indicator colour is also the current tab's text colour, so the tabs are restyled
        // too.
        indicatorColor = getResources().getColor(resId);
        updateTabStyles();
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTextColorResource(int resId) {
        tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }
}
