/*
 * Holds one recommended shop entry, as used by the nearby and related shop lists of ShopInfoList,
 * with each field read from the key named in its annotation.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopRecommendBean extends Entity {
    @EntityDescribe(name = "logo")
    public String logo;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "trade_area")
    public String tradeArea;
    /**
     * Only productAmount is numeric. The minimum price, distance and pvs stay strings, so any
     * sorting or arithmetic on them must parse them first; this class does no such parsing.
     */
    @EntityDescribe(name = "product_amount")
    public int productAmount;
    @EntityDescribe(name = "product_min_price")
    public String productMinPrice;
    @EntityDescribe(name = "distance")
    public String distance;
    @EntityDescribe(name = "pvs")
    public String pvs;

    public String getLogo() {
        return logo;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public String getProductMinPrice() {
        return productMinPrice;
    }

    public String getPvs() {
        return pvs;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getTradeArea() {
        return tradeArea;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public void setProductMinPrice(String productMinPrice) {
        this.productMinPrice = productMinPrice;
    }

    public void setPvs(String pvs) {
        this.pvs = pvs;
    }

    public void setTradeArea(String tradeArea) {
        this.tradeArea = tradeArea;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setName(String name) {
        this.name = name;
    }
}
