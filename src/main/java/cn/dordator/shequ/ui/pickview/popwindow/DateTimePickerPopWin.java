package cn.dordator.shequ.ui.pickview.popwindow;
// SKELETON h6viewA
public class DateTimePickerPopWin {
}
