/*
 * Parses a life-service checkout response into flat fields and a list of order entries.
 * parseEntity takes the data object from the response through BaseBean.extractData and copies the
 * scalar values with org.json opt reads. It then builds orders from the required orders array and
 * returns this same instance.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务-订单-预约生成订获取数据状态
 */
public class OrderCheckout extends BaseBean<OrderCheckout> {
    /**
     * payPrice and price are read with optDouble, so a missing key leaves them NaN rather than 0.
     */
    public double payPrice;

    public double price;

    public String productName;

    public String shopName;

    public int cate;

    public String time;

    public String jifenText;

    public boolean needReload = false;

    public int getCate() {
        return cate;
    }

    public String getJifenText() {
        return jifenText;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTime() {
        return time;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setJifenText(String jifenText) {
        this.jifenText = jifenText;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<OrderInfo> orders;

    public ArrayList<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        this.orders = orders;
    }

    public boolean getNeedReload() {
        return needReload;
    }

    @Override
    public OrderCheckout parseEntity(JSONObject jsonObject)
            throws NetRequestException, JSONException {
        JSONObject data = BaseBean.extractData(jsonObject);
        // Missing keys fall back to org.json defaults: 0 for cate, an empty String for the text
        // fields and false for need_reload.
        setCate(data.optInt("cate"));
        setJifenText(data.optString("jifen_text"));
        setProductName(data.optString("product_name"));
        setShopName(data.optString("shop_name"));
        setTime(data.optString("time"));
        setPrice(data.optDouble("price"));
        setPayPrice(data.optDouble("pay_price"));
        this.needReload = data.optBoolean("need_reload");

        // orders is replaced by a new list on each call, so parsing again does not append.
        orders = new ArrayList<OrderInfo>();
        // Unlike the opt reads, getJSONArray throws JSONException when orders is missing or not an
        // array. The scalar fields set above stay set on this object.
        JSONArray ordersJsonArray = data.getJSONArray("orders");
        for (int i = 0; i < ordersJsonArray.length(); i++) {
            OrderInfo orderInfo = OrderInfo
                    .fromJson(ordersJsonArray.getJSONObject(i));
            orders.add(orderInfo);
        }
        // Returns the receiver itself, not a new OrderCheckout.
        return this;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
