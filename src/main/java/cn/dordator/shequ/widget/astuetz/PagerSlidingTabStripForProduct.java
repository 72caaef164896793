package cn.dordator.shequ.widget.astuetz;
// SKELETON h6viewA
public class PagerSlidingTabStripForProduct extends android.widget.HorizontalScrollView {
    public PagerSlidingTabStripForProduct(android.content.Context c) { super(c); }
    public PagerSlidingTabStripForProduct(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
