package cn.dordator.shequ.widget.time;
// SKELETON h6viewA
public class WheelView extends android.view.View {
    public WheelView(android.content.Context c) { super(c); }
    public WheelView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
