package cn.dordator.shequ.widget.basepopup.childpop;
// SKELETON h6viewA
public class SlideFromTopPopup {
}
