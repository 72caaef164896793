package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.ThirdParty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivery address for order confirmation, built by populate from the annotated fields and, for a pickup, the takeSelf point.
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
    /**
     * The pickup point of an order taken in person, from "shop_address"; null for a delivered one.
     */
    public TakeSelf takeSelf;

    public OrderDelivery() {

    }

    /**
     * No extra handling beyond populate, so every parsing rule comes from the EntityDescribe
     * annotations on the fields. Unlike CartProduct, the id is not read here.
     */
    public static OrderDelivery parseJson(JSONObject jsonObject) throws JSONException {
        OrderDelivery delivery = JsonToEntity.populate(new OrderDelivery(), jsonObject);
        JSONObject shopAddress = jsonObject.optJSONObject("shop_address");
        if (shopAddress != null) {
            // The pickup point is read as a third-party shop's pickup point is.
            delivery.setTakeSelf(ThirdParty.fromJson(new JSONObject().put("id", 0)
                    .put("shop_address", shopAddress)).getTakeSelf());
        }
        return delivery;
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

    public TakeSelf getTakeSelf() {
        return takeSelf;
    }

    public void setTakeSelf(TakeSelf takeSelf) {
        this.takeSelf = takeSelf;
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
