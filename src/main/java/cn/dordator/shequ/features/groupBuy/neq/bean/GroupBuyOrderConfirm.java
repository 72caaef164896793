/*
 * Models the order-confirm response. The top object gives an OrderInfo with its product list, the
 * total and the discount as doubles, the user phone, a service type, the delivery choices and the
 * saved delivery addresses. Each nested class is filled from its own annotated keys, and
 * OrderDelivery can also be built alone from one JSON object through fromJson. Several top-level
 * getters are pairs that return one field under two names, so either name can be used.
 */
package cn.dordator.shequ.features.groupBuy.neq.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyOrderConfirm extends Entity {

    /**
     * One entry of info.products. Its prices stay as strings, while nums and limitNum are ints.
     */
    public static class ProductInfo extends Entity {
        @EntityDescribe(name = "pic")
        public String pic; //商品图
        @EntityDescribe(name = "title")
        public String title;//商品名字
        @EntityDescribe(name = "nums")
        public int nums;//购买数量
        @EntityDescribe(name = "limit_num")
        public int limitNum;//限购数量
        @EntityDescribe(name = "sku_name")
        public String skuName;
        @EntityDescribe(name = "member_price")
        public String memberPrice;//会员价
        @EntityDescribe(name = "price")
        public String price;//非会员价

        public int getLimitNum() {
            return limitNum;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public int getNums() {
            return nums;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getSkuName() {
            return skuName;
        }
    }

    /**
     * The info object. products is parsed into a list of ProductInfo, and use_delivery is read as
     * a boolean.
     */
    public static class OrderInfo extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "chaidan_key")
        public String chaidanKey;//拆单标示符
        @EntityDescribe(name = "use_delivery")
        public boolean useDelivery;//是否展示收货地址
        @EntityDescribe(name = "subline")
        public String subline;
        @EntityDescribe(name = "products")
        public ArrayList<ProductInfo> products;

        public String getChaidanKey() {
            return chaidanKey;
        }

        public ArrayList<ProductInfo> getProducts() {
            return products;
        }

        public String getSubline() {
            return subline;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isUseDelivery() {
            return useDelivery;
        }
    }


    /**
     * One saved address from deliverys. Only address and united_address carry needOpt. Every field
     * has a setter, so a caller can edit an address in place.
     */
    public static class OrderDelivery extends Entity {
        @EntityDescribe(name = "name")
        public String name;//联系人
        @EntityDescribe(name = "address", needOpt = true)
        public String address;//详细地址
        @EntityDescribe(name = "united_address", needOpt = true)
        public String unitedAddress;//拼接地址
        @EntityDescribe(name = "phone")
        public String phone;//手机号
        @EntityDescribe(name = "xiaoqu_id")
        public int xiaoquId;
        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;
        @EntityDescribe(name = "area")
        public String area;


        /**
         * Builds a fresh OrderDelivery from a single JSON object through JsonToEntity.populate and
         * returns that result, outside the list parse. Any JSONException it raises goes to the
         * caller.
         */
        public static GroupBuyOrderConfirm.OrderDelivery fromJson(JSONObject data) throws JSONException {
            return JsonToEntity.populate(new GroupBuyOrderConfirm.OrderDelivery(), data);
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

    /**
     * delivery_type_arr
     */
    public static class DeliveryDialog extends Entity {
        @EntityDescribe(name = "name")
        public String name; //配送方式
        /**
         * Kept as an int flag, not a boolean like useDelivery in OrderInfo.
         */
        @EntityDescribe(name = "is_default")
        public int isDefault;//是否默认
        @EntityDescribe(name = "delivery_id")
        public int deliveryId;//配送id

        public int getDeliveryId() {
            return deliveryId;
        }

        public String getName() {
            return name;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setDeliveryId(int deliveryId) {
            this.deliveryId = deliveryId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }

    @EntityDescribe(name = "info")
    public OrderInfo orderInfo;
    /**
     * total_price and leader_discount_price are doubles here, while ProductInfo keeps its prices
     * as strings.
     */
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    @EntityDescribe(name = "user_phone")
    public String userPhone;
    @EntityDescribe(name = "fuwu_type")
    public int fuwuType;//服务类型
    @EntityDescribe(name = "delivery_type_arr")
    public ArrayList<DeliveryDialog> deliveryTypes; //配送方式弹窗
    @EntityDescribe(name = "leader_discount_price")
    public double leaderDiscountPrice;//团长优惠
    /**
     * The key is spelled "deliverys", and the annotation name must match it exactly for the list
     * to be filled.
     */
    @EntityDescribe(name = "deliverys")
    public ArrayList<OrderDelivery> deliveries;

    /**
     * Returns the same list as getDeliveryTypes. In the same way, getOrderDeliveries and
     * getDeliveries share one list, and getPhone and getUserPhone return one string.
     */
    public ArrayList<DeliveryDialog> getDeliveryDialogs() {
        return deliveryTypes;
    }

    public ArrayList<OrderDelivery> getOrderDeliveries() {
        return deliveries;
    }

    public String getPhone() {
        return userPhone;
    }

    /**
     * The discount taken off the total, as the confirm page shows it.
     */
    public double getCouponDiscount() {
        return leaderDiscountPrice;
    }

    /**
     * The service type decides how the order is handed over (1 delivered, 3 picked up).
     */
    public int getDeliveryMode() {
        return fuwuType;
    }

    public ArrayList<DeliveryDialog> getDeliveryTypes() {
        return deliveryTypes;
    }

    /**
     * Returns the same field as getDeliveryMode.
     */
    public int getFuwuType() {
        return fuwuType;
    }

    /**
     * Returns the same value as getCouponDiscount.
     */
    public double getLeaderDiscountPrice() {
        return leaderDiscountPrice;
    }

    public ArrayList<OrderDelivery> getDeliveries() {
        return deliveries;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * The only top-level setter. It replaces the parsed total, and getTotalPrice then returns the
     * new value.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
