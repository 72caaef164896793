/*
 * Holds one product line of an order, built by OrderDetail.fromJson for each element of its
 * products array. fromJson lets JsonToEntity.populate fill the annotated fields, then sets the id
 * separately from the id key.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProduct extends Entity {

    public static OrderProduct fromJson(JSONObject jsonObject)
            throws JSONException {
        OrderProduct bean = JsonToEntity.populate(new OrderProduct(), jsonObject);
        // getInt throws JSONException when id is missing or not numeric, so every product element
        // must carry one. setId is not declared here and comes from the Entity superclass chain.
        bean.setId(jsonObject.getInt("id"));
        return bean;
    }

    @EntityDescribe(name = "type")
    public String type;

    @EntityDescribe(name = "pic")
    public String picUrl;

    @EntityDescribe(name = "title")
    public String title;

    /**
     * price, marketPrice and totalPrice are doubles read from price, market_price and total_price.
     * This class does not compute totalPrice from price and count.
     */
    @EntityDescribe(name = "price")
    public double price;
    @EntityDescribe(name = "market_price")
    public double marketPrice;
    /**
     * The nums key maps to count.
     */
    @EntityDescribe(name = "nums")
    public int count;
    @EntityDescribe(name = "total_price")
    public double totalPrice;

    /**
     * Marked needOpt = true like some OrderDetail fields. It is read with isCommented and written
     * with setCommented.
     */
    @EntityDescribe(name = "is_commented", needOpt = true)
    public boolean isCommented;

    public double getMarketPrice() {
        return marketPrice;
    }

    public int getCount() {
        return count;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getType() {
        return type;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
