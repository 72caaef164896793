package cn.dordator.shequ.ui.base.nestrecyclerview;
// SKELETON h6viewA
public class NestParentRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public NestParentRecyclerView(android.content.Context c) { super(c); }
    public NestParentRecyclerView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
