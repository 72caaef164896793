package cn.dordator.shequ.bean;

/**
 * 活动实体
 */
public class Events extends Entity {
}
