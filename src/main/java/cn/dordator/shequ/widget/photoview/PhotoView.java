package cn.dordator.shequ.widget.photoview;
// SKELETON h6viewA
public class PhotoView extends android.widget.ImageView {
    public PhotoView(android.content.Context c) { super(c); }
    public PhotoView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
