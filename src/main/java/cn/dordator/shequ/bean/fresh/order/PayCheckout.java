/*
 * Holds the result of a checkout covering one or more orders. fromJson reads total_price into
 * totalPrice, then turns each element of the required orders array into a PayCheckoutOrder, in
 * order.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckout extends Entity {
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    /**
     * Starts empty, so getOrders gives a list rather than null before fromJson runs.
     */
    public List<PayCheckoutOrder> orders = new ArrayList<PayCheckoutOrder>();

    public static PayCheckout fromJson(JSONObject object) throws JSONException {
        PayCheckout payCheckout = JsonToEntity.populate(new PayCheckout(),
                object);
        // A missing orders key makes getJSONArray throw JSONException and the whole checkout parse
        // fails. An empty array gives an empty list.
        JSONArray orderJsons = object.getJSONArray("orders");
        List<PayCheckoutOrder> orders = new ArrayList<PayCheckoutOrder>();
        for (int i = 0; i < orderJsons.length(); i++) {
            orders.add(PayCheckoutOrder.fromJson(orderJsons.getJSONObject(i)));
        }
        payCheckout.setOrders(orders);
        return payCheckout;
    }

    public List<PayCheckoutOrder> getOrders() {
        return orders;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setOrders(List<PayCheckoutOrder> orders) {
        this.orders = orders;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
