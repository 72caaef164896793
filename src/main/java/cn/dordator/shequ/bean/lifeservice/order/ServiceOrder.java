/*
 * Represents one service order row: order number, status code and name, name, picture, verify
 * code, cate, prices as strings, nums, a store_pay flag, an optional ThirdParty and an optional
 * Promotion. parseOrder is the entry point. It reads third_party and promotion as nested objects
 * itself, building ThirdParty through ThirdParty.fromJson and Promotion through its own
 * setDataFromJson. Only then does it pass the order and the whole JSON object to
 * JsonToEntity.populate, whose result it returns. ServiceOrderList calls parseOrder once for each
 * element of its data array.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.ThirdParty;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder extends Entity {
    @EntityDescribe(name = "order_no")
    public String orderNo;

    @EntityDescribe(name = "status_name")
    public String statusName;
    @EntityDescribe(name = "status")
    public int status;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "verify_code")
    public String verifyCode;
    @EntityDescribe(name = "cate")
    public int cate;

    public int getCate() {
        return cate;
    }

    @EntityDescribe(name = "discount_price")
    public String discountPrice;
    /**
     * This key is spelled memberPrice in camelCase, unlike the snake_case keys around it.
     */
    @EntityDescribe(name = "memberPrice")
    public String memberPrice;
    @EntityDescribe(name = "nums")
    public int nums;
    @EntityDescribe(name = "store_pay")
    public boolean storePay;

    @EntityDescribe(name = "third_party")
    public ThirdParty thirdParty;
    /**
     * Has no tag. parseOrder fills it from the promotion key, so it stays null when that key is
     * missing or is not an object.
     */
    public Promotion promotion;

    public boolean isStorePay() {
        return storePay;
    }

    public void setStorePay(boolean storePay) {
        this.storePay = storePay;
    }

    public void setThirdParty(ThirdParty thirdParty) {
        this.thirdParty = thirdParty;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public int getNums() {
        return nums;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPic() {
        return pic;
    }

    public Promotion getPromotion() {
        return promotion;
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

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Holds a promotion's name and an int end value, and parseOrder fills it through
     * setDataFromJson.
     */
    public static class Promotion extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "end")
        public int end;

        public int getEnd() {
            return end;
        }

        public void setEnd4(int end) {
            this.end = end;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public static ServiceOrder parseOrder(JSONObject jsonObj)
            throws JSONException {
        ServiceOrder order = new ServiceOrder();
        // optJSONObject gives null when the key is absent or its value is not an object, so in
        // those cases third_party is skipped and thirdParty stays null.
        JSONObject jObj = jsonObj.optJSONObject("third_party");
        if (jObj != null) {
            order.setThirdParty(ThirdParty.fromJson(jObj));
        }
        jObj = jsonObj.optJSONObject("promotion");
        if (jObj != null) {
            ServiceOrder.Promotion promotion = new ServiceOrder.Promotion();
            // If this throws JSONException, the exception leaves parseOrder and no order is
            // returned.
            promotion.setDataFromJson(jObj);
            order.setPromotion(promotion);
        }
        // Runs last, after both nested objects are attached, and its return value is what the
        // caller receives.
        return JsonToEntity.populate(order, jsonObj);
    }

}
