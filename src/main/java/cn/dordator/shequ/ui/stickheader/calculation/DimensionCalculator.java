package cn.dordator.shequ.ui.stickheader.calculation;
// SKELETON h6viewA
public class DimensionCalculator {
}
