/*
 * Full detail of one service order, built by parseEntity from a response object. parseEntity first
 * unwraps the payload with extractData and then fills a fresh instance. It parses lists of
 * products (ServiceInfo), contact strings, track entries (ServiceOrderRoute), price lines
 * (OrderPrice) and deliveries (OrderDelivery), plus an optional ThirdParty, and finally passes the
 * instance to JsonToEntity.populate and returns the result. products, track and details are read
 * with getJSONArray, so a missing one raises JSONException, while contact, third_party and
 * delivery use opt reads and may be absent.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.fresh.ThirdParty;
import cn.dordator.shequ.bean.fresh.order.OrderDelivery;
import cn.dordator.shequ.bean.fresh.order.OrderPrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderDetail extends BaseBean<ServiceOrderDetail> {
    /**
     * Has no tag; parseEntity sets it from the contact array, and to an empty list when that key
     * is missing.
     */
    public ArrayList<String> contacts;
    @EntityDescribe(name = "create_at")
    public String createAt;
    @EntityDescribe(name = "discount")
    public double discount;
    @EntityDescribe(name = "discount_price")
    public double discountPrice;
    @EntityDescribe(name = "expire")
    public int expire;
    /**
     * Held as an int, not a boolean, and getIsPayed returns the raw number.
     */
    @EntityDescribe(name = "is_payed")
    public int isPayed;
    @EntityDescribe(name = "jifen")
    public int jifen;
    @EntityDescribe(name = "msg")
    public String msg;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "no_discount_price")
    public double noDiscountPrice;
    @EntityDescribe(name = "order_no")
    public String orderNo;
    @EntityDescribe(name = "order_status")
    public String orderStatus;
    /**
     * Among this class's tags, needOpt is set here and on show_verify_code only.
     */
    @EntityDescribe(name = "order_type", needOpt = true)
    public String orderType;
    @EntityDescribe(name = "phone")
    public String phone;
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "remark")
    public String remark;
    @EntityDescribe(name = "rule")
    public String rule;
    @EntityDescribe(name = "shop_type")
    public int shopType;
    @EntityDescribe(name = "show_verify_code", needOpt = true)
    public Boolean showVerifyCode;
    @EntityDescribe(name = "show_delivery")
    public Boolean showDelivery;
    @EntityDescribe(name = "status")
    public int status;
    @EntityDescribe(name = "status_name")
    public String statusName;
    @EntityDescribe(name = "store_pay")
    public boolean storePay;
    @EntityDescribe(name = "total_price")
    public String totalPrice;

    @EntityDescribe(name = "verify_code")
    public String verifyCode;

    /**
     * These four lists and thirdParty carry no tag and are filled by parseEntity through their
     * setters.
     */
    public List<OrderDelivery> deliveries;
    public ArrayList<ServiceInfo> services;
    public ThirdParty thirdParty;
    public List<ServiceOrderRoute> routes;

    public List<OrderPrice> prices;

    public Boolean getShowDelivery() {
        return showDelivery;
    }

    public Boolean getShowVerifyCode() {
        return showVerifyCode;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public ThirdParty getThirdParty() {
        return thirdParty;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<ServiceOrderRoute> getRoutes() {
        return routes;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public ArrayList<ServiceInfo> getServices() {
        return services;
    }

    public boolean isStorePay() {
        return storePay;
    }

    @Override
    public ServiceOrderDetail parseEntity(JSONObject jsonObj)
            throws NetRequestException, JSONException {
        // From here on jsonObj is the unwrapped payload, so every key below is read from it and
        // not from the outer response.
        jsonObj = extractData(jsonObj);
        // Results go into a new instance and this object is left unchanged, so the caller has to
        // use the returned value.
        ServiceOrderDetail result = new ServiceOrderDetail();
        // getJSONArray throws JSONException if products is missing, which fails the whole parse.
        // Each element goes through ServiceInfo.parseFromJson, which also needs an int id.
        JSONArray jsonArray = jsonObj.getJSONArray("products");
        ArrayList<ServiceInfo> services = new ArrayList<ServiceInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                services.add(ServiceInfo.parseFromJson(jsonArray
                        .getJSONObject(i)));
            }
        }
        result.setServices(services);
        JSONObject thirdParty = jsonObj.optJSONObject("third_party");
        if (thirdParty != null) {
            result.setThirdParty(ThirdParty.fromJson(thirdParty));
        }
        // contact is optional: when it is absent, contacts is still set to an empty list rather
        // than null.
        jsonArray = jsonObj.optJSONArray("contact");
        ArrayList<String> contacts = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                contacts.add(jsonArray.getString(i));
            }
        }
        result.setContacts(contacts);
        // track and details are both required. A missing key throws, and so does any element that
        // is not an object, because getJSONObject needs one.
        jsonArray = jsonObj.getJSONArray("track");
        List<ServiceOrderRoute> routes = new ArrayList<ServiceOrderRoute>();
        for (int i = 0; i < jsonArray.length(); i++) {
            routes.add(ServiceOrderRoute.parseFromJson(jsonArray
                    .getJSONObject(i)));
        }
        result.setRoutes(routes);
        jsonArray = jsonObj.getJSONArray("details");
        List<OrderPrice> prices = new ArrayList<OrderPrice>();
        for (int i = 0; i < jsonArray.length(); i++) {
            prices.add(OrderPrice.fromJson(jsonArray.getJSONObject(i)));
        }
        result.setPrices(prices);

        // Unlike contact, a missing delivery key leaves deliveries null instead of empty, so
        // callers of getDeliveries need a null check.
        jsonArray = jsonObj.optJSONArray("delivery");
        if (jsonArray != null) {
            List<OrderDelivery> deliveries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not JSON objects, such as null or a number, are skipped
                // instead of failing the parse, so [obj, null, obj] yields two deliveries.
                if (jsonArray.optJSONObject(i) != null) {
                    deliveries.add(OrderDelivery.parseJson(jsonArray
                            .getJSONObject(i)));
                }
            }
            result.setDeliveries(deliveries);
        }

        // The tagged fields are handled last, on the same unwrapped object, and the populate
        // result is what parseEntity returns.
        return JsonToEntity.populate(result, jsonObj);
    }

    public void setContacts(ArrayList<String> contacts) {
        this.contacts = contacts;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setIsPayed(int isPayed) {
        this.isPayed = isPayed;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNoDiscountPrice(double noDiscountPrice) {
        this.noDiscountPrice = noDiscountPrice;
    }

    /**
     * An int overload of the double setter; the value widens, so 5 is stored as 5.0.
     */
    public void setNoDiscountPrice(int noDiscountPrice) {
        this.noDiscountPrice = noDiscountPrice;
    }

    public void setDeliveries(List<OrderDelivery> deliveries) {
        this.deliveries = deliveries;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrices(List<OrderPrice> prices) {
        this.prices = prices;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<String> getContacts() {
        return contacts;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateAt() {
        return createAt;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getExpire() {
        return expire;
    }

    public int getIsPayed() {
        return isPayed;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public void setShowVerifyCode(Boolean showVerifyCode) {
        this.showVerifyCode = showVerifyCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getPhone() {
        return phone;
    }

    public void setStorePay(boolean storePay) {
        this.storePay = storePay;
    }

    public void setThirdParty(ThirdParty thirdParty) {
        this.thirdParty = thirdParty;
    }

    public List<OrderPrice> getPrices() {
        return prices;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRoutes(List<ServiceOrderRoute> routes) {
        this.routes = routes;
    }

    public String getRule() {
        return rule;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getShopType() {
        return shopType;
    }

    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getNoDiscountPrice() {
        return noDiscountPrice;
    }

    public List<OrderDelivery> getDeliveries() {
        return deliveries;
    }

    public int getJifen() {
        return jifen;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
