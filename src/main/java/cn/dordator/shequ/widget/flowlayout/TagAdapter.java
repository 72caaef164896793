package cn.dordator.shequ.widget.flowlayout;
// SKELETON h6viewA
public class TagAdapter {
}
