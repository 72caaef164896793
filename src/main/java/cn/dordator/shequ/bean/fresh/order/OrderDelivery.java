package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery address for order confirmation, built entirely by populate from the annotated fields.
 * Only united_address and address are marked needOpt.
 */
public class OrderDelivery extends Entity {
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "united_address", needOpt = true)
    public String unitedAddress;
    @EntityDescribe(name = "address", needOpt = true)
    public String address;
    @EntityDescribe(name = "phone")
    public String phone;
    @EntityDescribe(name = "xiaoqu_id")
    public int xiaoquId;
    @EntityDescribe(name = "area")
    public String area;
    @EntityDescribe(name = "xiaoqu_name")
    public String xiaoquName;

    public OrderDelivery() {

    }

    /**
     * No extra handling beyond populate, so every parsing rule comes from the EntityDescribe
     * annotations on the fields. Unlike CartProduct, the id is not read here.
     */
    public static OrderDelivery parseJson(JSONObject jsonObject) throws JSONException {
        return JsonToEntity.populate(new OrderDelivery(), jsonObject);
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getPhone() {
        return phone;
    }

    public String getUnitedAddress() {
        return unitedAddress;
    }

    public String getName() {
        return name;
    }

    public int getXiaoquId() {
        return xiaoquId;
    }

    public String getXiaoquName() {
        return xiaoquName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUnitedAddress(String unitedAddress) {
        this.unitedAddress = unitedAddress;
    }

    public void setXiaoquId(int xiaoquId) {
        this.xiaoquId = xiaoquId;
    }

    public void setXiaoquName(String xiaoquName) {
        this.xiaoquName = xiaoquName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
