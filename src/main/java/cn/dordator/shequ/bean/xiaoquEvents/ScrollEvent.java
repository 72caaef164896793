/*
 * Declares ScrollEvent with no fields or methods, so an instance carries no data beyond its type.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

public class ScrollEvent {
}
