/*
 * Carries one event payload plus an int type: an Entity, an arbitrary object or a list, depending
 * on which constructor is used. The other payload fields stay null until their setters run. The
 * TYPE_ constants name the values 0 to 4, but nothing checks type, so any int can be stored.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;

/**
 * 总线事件bean
 */
public class AndroidBUSBean {
    public static final int TYPE_NONE = 0;   //无类型
    public static final int TYPE_FIRST = 1;   //第一个type
    public static final int TYPE_SECOND = 2;   //第二个type
    public static final int TYPE_THIRD = 3;   //第三个type
    public static final int TYPE_FOURTH = 4;   //第四个type
    public Entity entity; // 实体
    public Object data; //基础数据类型

    public int type;

    //各种基础集合
    public ArrayList list;

    /**
     * Passing an Entity picks this constructor over the Object one. A literal null payload does
     * not compile, because this constructor and the ArrayList one are equally specific, so the
     * null must be cast to choose one.
     */
    public AndroidBUSBean(Entity entity, int type) {
        this.entity = entity;
        this.type = type;
    }

    public ArrayList getList() {
        return list;
    }

    public Entity getEntity() {
        return entity;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AndroidBUSBean(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public AndroidBUSBean(ArrayList list, int type) {
        this.list = list;
        this.type = type;
    }

    public AndroidBUSBean(int type) {

        this.type = type;
    }

}
