/*
 * Holds one shop's display data: names, location text, a level, product price and count, and phone
 * numbers. Each field carries an @EntityDescribe key, and the getters and setters only read and
 * assign the fields.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AggregationShop extends Entity {
    @EntityDescribe(name = "cover_url")
    public String coverUrl;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "area")
    public String area;
    @EntityDescribe(name = "address")
    public String address;
    /**
     * Distance is kept as text, and nothing in this class parses or formats it.
     */
    @EntityDescribe(name = "distance")
    public String distance;
    /**
     * The key for this field is "lv1", not "level", so renaming the field does not change which
     * key it binds to.
     */
    @EntityDescribe(name = "lv1")
    public int level;
    @EntityDescribe(name = "logo")
    public String logo;
    @EntityDescribe(name = "trade_area")
    public String tradeArea;
    @EntityDescribe(name = "shop_type")
    public String shopType;
    @EntityDescribe(name = "area_shop_name")
    public String areaShopName;
    /**
     * The minimum price is a String while the total count is an int, so any arithmetic on the
     * price needs a parse elsewhere.
     */
    @EntityDescribe(name = "fuwu_product_min_price")
    public String fuwuProductMinPrice;
    @EntityDescribe(name = "fuwu_product_total_count")
    public int fuwuProductTotalCount;
    /**
     * The stored list is returned and replaced by reference, so callers share it with this bean.
     */
    @EntityDescribe(name = "phones")
    public List<String> phones;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getAreaShopName() {
        return areaShopName;
    }

    public String getFuwuProductMinPrice() {
        return fuwuProductMinPrice;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public int getFuwuProductTotalCount() {
        return fuwuProductTotalCount;
    }

    public String getLogo() {
        return logo;
    }

    public int getLevel() {
        return level;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getShopType() {
        return shopType;
    }

    public String getTradeArea() {
        return tradeArea;
    }

    /**
     * The setters do no validation; null and empty values are stored as given.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaShopName(String areaShopName) {
        this.areaShopName = areaShopName;
    }

    public void setFuwuProductMinPrice(String fuwuProductMinPrice) {
        this.fuwuProductMinPrice = fuwuProductMinPrice;
    }

    public void setFuwuProductTotalCount(int fuwuProductTotalCount) {
        this.fuwuProductTotalCount = fuwuProductTotalCount;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setTradeArea(String tradeArea) {
        this.tradeArea = tradeArea;
    }
}
