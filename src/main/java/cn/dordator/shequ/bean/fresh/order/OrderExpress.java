/*
 * Holds one order's express shipment data, built from the object that OrderDetail.fromJson reads
 * under its express key.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderExpress extends Entity {

    public static OrderExpress fromJson(JSONObject jsonObject)
            throws JSONException {
        // Adds no steps of its own, so the result is whatever JsonToEntity.populate returns for a
        // fresh instance.
        return JsonToEntity.populate(new OrderExpress(), jsonObject);
    }

    /**
     * The key express maps to expressCompany, while number and url map to expressNumber and
     * trackingUrl.
     */
    @EntityDescribe(name = "express")
    public String expressCompany;
    @EntityDescribe(name = "number")
    public String expressNumber;
    @EntityDescribe(name = "url")
    public String trackingUrl;

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

}
