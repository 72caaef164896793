/*
 * Represents one after-sale request as listed in AftersaleList. JsonToEntity.populate supplies its
 * status flags, order id, price, content and type. fromJson then reads the id and builds the
 * AftersaleProduct list from the "products" array. Products are kept in array order, and any
 * failing product aborts the whole route.
 */
package cn.dordator.shequ.bean.fresh.aftersale;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleRoute extends Entity {
    @EntityDescribe(name = "created_at")
    public long createdAt;
    @EntityDescribe(name = "is_checked")
    public boolean checked;
    @EntityDescribe(name = "is_commended")
    public boolean commended;
    @EntityDescribe(name = "is_done")
    public boolean done;
    @EntityDescribe(name = "order_id")
    public String orderId;
    @EntityDescribe(name = "price")
    public double price;
    @EntityDescribe(name = "content")
    public String content;
    @EntityDescribe(name = "status")
    public String status;
    @EntityDescribe(name = "type")
    public String routeType;
    /**
     * Not tagged, so only fromJson or setProducts sets it; it is null before either runs.
     */
    public List<AftersaleProduct> products;

    public AftersaleRoute(){}

    /**
     * "id" and "products" are both required: getInt and getJSONArray throw JSONException when
     * either is missing, and getJSONObject throws on any non-object element.
     */
    public static AftersaleRoute fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleRoute route = JsonToEntity.populate(new AftersaleRoute(),jsonObject);
        route.setId(jsonObject.getInt("id"));
        // An empty "products" array gives an empty list, not null, on a parsed route.
        JSONArray jsonArray = jsonObject.getJSONArray("products");
        List<AftersaleProduct> products = new ArrayList<>();
        for(int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            AftersaleProduct product = AftersaleProduct.fromJson(jsonObject1);
            products.add(product);
        }
        route.setProducts(products);
        return route;
    }


    public long getCreatedAt() {
        return createdAt;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, so callers share it with this route.
     */
    public List<AftersaleProduct> getProducts() {
        return products;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Backed by the "type" key.
     */
    public String getRouteType() {
        return routeType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Backed by the "is_commended" key.
     */
    public boolean isCommended() {
        return commended;
    }

    public boolean isDone() {
        return done;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCommended(boolean commended) {
        this.commended = commended;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProducts(List<AftersaleProduct> products) {
        this.products = products;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }
}
