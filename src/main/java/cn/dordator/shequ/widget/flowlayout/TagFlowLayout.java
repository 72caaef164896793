package cn.dordator.shequ.widget.flowlayout;
// SKELETON h6viewA
public class TagFlowLayout extends cn.dordator.shequ.widget.flowlayout.FlowLayout {
    public TagFlowLayout(android.content.Context c) { super(c); }
    public TagFlowLayout(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
