package cn.dordator.shequ.bean;

import java.io.Serializable;

/**
 * Base：实体抽象基类。
 */
public abstract class Base implements Serializable {

}
