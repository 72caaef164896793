package cn.dordator.shequ.widget.stickygridheaders;
// SKELETON h6viewA
public class StickyGridHeadersGridView extends android.widget.GridView {
    public StickyGridHeadersGridView(android.content.Context c) { super(c); }
    public StickyGridHeadersGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
