package cn.dordator.shequ.widget.photoview;
// SKELETON h6viewA
public class PhotoViewAttacher {
}
