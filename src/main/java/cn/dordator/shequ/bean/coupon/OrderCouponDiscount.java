/*
 * Represents one coupon or discount choice on an order: id, type, name, type name, display name
 * and a selected flag. fromJson creates a fresh instance and fills it from a JSON object through
 * JsonToEntity.
 */
package cn.dordator.shequ.bean.coupon;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCouponDiscount extends Entity {
    @EntityDescribe(name = "id")
    public int id;

    @EntityDescribe(name = "type_name")
    public String typeName;

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "type")
    public int type;

    @EntityDescribe(name = "selected")
    public boolean selected;

    @EntityDescribe(name = "display_name")
    public String displayName;


    /**
     * Returns this class's own id field, filled from the "id" key.
     */
    @Override
    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    /**
     * Writes the same field that getId reads, keeping the two overrides consistent.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Hands a new instance and obj to JsonToEntity.populate and returns its result. Any
     * JSONException reaches the caller unhandled.
     */
    public static OrderCouponDiscount fromJson(JSONObject obj) throws JSONException {
        return JsonToEntity.populate(new OrderCouponDiscount(), obj);
    }

}
