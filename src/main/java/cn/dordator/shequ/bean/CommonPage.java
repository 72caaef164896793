package cn.dordator.shequ.bean;

/**
 * 公共页面Model
 */
public class CommonPage {
}
