package cn.dordator.shequ.widget.couponView;
// SKELETON h6viewA
public class CouponView extends android.widget.LinearLayout {
    public CouponView(android.content.Context c) { super(c); }
    public CouponView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
