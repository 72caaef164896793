/*
 * Holds an order's number, coupon code, time, phone and a show-verify-code flag, each field tagged
 * with an @EntityDescribe name. fromJson passes a new instance and the JSON object to
 * JsonToEntity.populate and returns what that call returns. The getters and setters only read and
 * write the fields.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends Entity {


    @EntityDescribe(name = "order_no")
    public String orderNo;
    @EntityDescribe(name = "coupon_code")
    public String couponCode;
    @EntityDescribe(name = "time", needOpt = true)
    public String time;
    @EntityDescribe(name = "phone")
    public String phone;

    /**
     * A boxed Boolean, so it can be null as well as true or false. getShowVerifyCode returns it
     * unchanged, so callers that unbox it must handle null.
     */
    @EntityDescribe(name = "show_verify_code")
    public Boolean showVerifyCode;


    public static OrderInfo fromJson(JSONObject obj) throws JSONException {
        OrderInfo interVal = new OrderInfo();
        return JsonToEntity.populate(interVal, obj);
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getOrderNo() {
        return orderNo;
    }


    public String getPhone() {
        return phone;
    }

    public Boolean getShowVerifyCode() {
        return showVerifyCode;
    }

    public String getTime() {
        return time;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
