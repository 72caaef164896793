package cn.dordator.shequ.widget.flowlayout;
// SKELETON h6viewA
public abstract class FlowLayout extends android.view.ViewGroup {
    public FlowLayout(android.content.Context c) { super(c); }
    public FlowLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    protected void onLayout(boolean c, int l, int t, int r, int b) {}
}
