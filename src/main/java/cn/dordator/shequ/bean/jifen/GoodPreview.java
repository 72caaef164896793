/*
 * Holds the pre-order view of a product: a list of delivery addresses, unit and total price, unit
 * and total points, a points figure, stock and a limit. parseEntity reads the data part of a
 * response and builds one Delivery per deliverys entry through Delivery.parseEntity. Only after
 * that does it fill the scalar fields, so a failure in the address loop leaves them unset.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodPreview extends BaseBean<GoodPreview> {
    public ArrayList<Delivery> deliverys;
    /**
     * Boxed Double, but parseEntity always assigns it from optDouble, so after a parse it is
     * non-null and NaN when the key is missing; totalPrice behaves the same way.
     */
    public Double price;
    public Double totalPrice;
    public int jifen;
    public int totalJifen;
    public int jifens;
    public int stock;
    public int limit;

    public int getJifen() {
        return jifen;
    }

    public int getJifens() {
        return jifens;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<Delivery> getDeliverys() {
        return deliverys;
    }

    public Double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public int getTotalJifen() {
        return totalJifen;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    @Override
    public GoodPreview parseEntity(JSONObject json) throws NetRequestException, JSONException {
        json = BaseBean.extractData(json);
        // The deliverys array is required: getJSONArray throws JSONException if it is absent or
        // not an array, and the scalar fields below are then never read.
        JSONArray deliveryArray = json.getJSONArray("deliverys");
        // A fresh list is created on every parse, so a second parse replaces the earlier addresses
        // rather than extending them. An empty array gives an empty list, not null.
        this.deliverys = new ArrayList<>();
        for (int i = 0; i < deliveryArray.length(); i++) {
            // Every entry must be an object: optJSONObject returns null otherwise, and
            // Delivery.parseEntity throws NullPointerException on null.
            JSONObject deliveryJson = deliveryArray.optJSONObject(i);
            Delivery delivery = new Delivery();
            delivery.parseEntity(deliveryJson);
            this.deliverys.add(delivery);
        }
        this.price = json.optDouble("price");
        this.totalPrice = json.optDouble("total_price");
        this.jifen = json.optInt("jifen");
        this.totalJifen = json.optInt("total_jifen");
        this.jifens = json.optInt("jifens");
        this.limit = json.optInt("limit");
        this.stock = json.optInt("stock");
        return this;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setJifens(int jifens) {
        this.jifens = jifens;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDeliverys(ArrayList<Delivery> deliverys) {
        this.deliverys = deliverys;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTotalJifen(int totalJifen) {
        this.totalJifen = totalJifen;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
