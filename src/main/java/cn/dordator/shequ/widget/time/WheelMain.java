package cn.dordator.shequ.widget.time;
// SKELETON h6viewA
public class WheelMain {
}
