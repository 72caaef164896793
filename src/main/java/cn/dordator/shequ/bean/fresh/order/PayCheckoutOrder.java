/*
 * Holds one order's figures inside a PayCheckout: order number, total price, discount, discount
 * price and points. It uses the same JSON keys as the matching fields of OrderDetail.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckoutOrder extends Entity {

    @EntityDescribe(name = "order_no")
    public String orderNo;

    @EntityDescribe(name = "total_price")
    public double totalPrice;

    @EntityDescribe(name = "discount")
    public double discount;

    @EntityDescribe(name = "discount_price")
    public double discountPrice;

    /**
     * The jifen key maps to points, as in OrderDetail.
     */
    @EntityDescribe(name = "jifen")
    public int points;

    public static PayCheckoutOrder fromJson(JSONObject jsonData)
            throws JSONException {
        // Adds nothing after populate. Unlike OrderDetail.fromJson it reads no nested objects or
        // arrays, so no nested key can make it throw.
        return JsonToEntity.populate(new PayCheckoutOrder(), jsonData);
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getPoints() {
        return points;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
