/*
 * Holds the detail of one after-sale request. JsonToEntity.populate supplies the tagged fields.
 * fromJson then reads the id, the products as AftersaleProduct and the track entries as
 * AftersaleRouteItem. Unlike AftersaleRoute, it also carries adminContent and the track list.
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

public class AftersaleRouteList extends Entity{
    @EntityDescribe(name = "created_at")
    public long createdAt;
    @EntityDescribe(name = "is_checked")
    public boolean checked;
    @EntityDescribe(name = "is_done")
    public boolean done;
    @EntityDescribe(name = "order_id")
    public String orderId;
    @EntityDescribe(name = "price")
    public double price;
    @EntityDescribe(name = "content")
    public String content;
    @EntityDescribe(name = "admin_content", needOpt = true)
    public String adminContent;
    @EntityDescribe(name = "status")
    public String status;
    @EntityDescribe(name = "type")
    public String routeType;
    /**
     * Neither list is tagged, so both stay null until fromJson or their setters fill them.
     */
    public List<AftersaleProduct> products;
    public List<AftersaleRouteItem> tracks;

    public AftersaleRouteList(){}

    /**
     * "id", "products" and "track" are all required: getInt and getJSONArray throw JSONException
     * if any of them is missing, and one bad element in either array aborts the whole parse.
     */
    public static AftersaleRouteList fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleRouteList list = JsonToEntity.populate(new AftersaleRouteList(),jsonObject);
        list.setId(jsonObject.getInt("id"));
        JSONArray jsonArray = jsonObject.getJSONArray("products");
        List<AftersaleProduct> _list= new ArrayList<>();
        // Products are parsed and attached before the track is read, but a missing "track" still
        // throws, so no partly filled object is returned.
        for(int i=0;i<jsonArray.length();i++){
            AftersaleProduct aftersaleProduct = AftersaleProduct.fromJson(jsonArray.getJSONObject(i));
            _list.add(aftersaleProduct);
        }
        list.setProducts(_list);
        // The JSON key is the singular "track", while the field and its accessors use tracks.
        JSONArray jarray = jsonObject.getJSONArray("track");
        List<AftersaleRouteItem> _items = new ArrayList<>();
        // Entries keep their array order, which getTracks returns as is.
        for(int i=0;i<jarray.length();i++){
            AftersaleRouteItem item = AftersaleRouteItem.fromJson(jarray.getJSONObject(i));
            _items.add(item);
        }
        list.setTracks(_items);
        return list;
    }

    public String getAdminContent() {
        return adminContent;
    }

    public void setAdminContent(String adminContent) {
        this.adminContent = adminContent;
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

    public String getContent() {
        return content;
    }

    public List<AftersaleProduct> getProducts() {
        return products;
    }

    public String getStatus() {
        return status;
    }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AftersaleRouteItem> getTracks() {
        return tracks;
    }

    public String getRouteType() {
        return routeType;
    }

    /**
     * isChecked and isDone return the flags read from "is_checked" and "is_done".
     */
    public boolean isChecked() {
        return checked;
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

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProducts(List<AftersaleProduct> products) {
        this.products = products;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTracks(List<AftersaleRouteItem> tracks) {
        this.tracks = tracks;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }
}
