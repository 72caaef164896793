/*
 * Holds one coupon's data, with links to a shop and an order. Unlike its neighbours it has no
 * fromJson; the annotated fields carry JSON key names, and note is set only through setNote.
 * Money-like values mix types: price and limitPrice are strings while discount is a double.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class OrderFreshCoupon extends Entity {
    @EntityDescribe(name = "number")
    public String couponNumber;
    @EntityDescribe(name = "name")
    public String couponName;
    /**
     * Kept as a String, so any arithmetic on it needs parsing first, and a bad value only shows up
     * at that point.
     */
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "discount")
    public double discount;
    @EntityDescribe(name = "limit_price")
    public String limitPrice;
    /**
     * Has no annotation and therefore no JSON key name.
     */
    public String note;
    /**
     * startAt, endAt and createdAt are plain ints, and nothing in this class converts or
     * range-checks them.
     */
    @EntityDescribe(name = "start_at")
    public int startAt;
    @EntityDescribe(name = "end_at")
    public int endAt;
    @EntityDescribe(name = "order_no")
    public String orderNo;
    @EntityDescribe(name = "order_type")
    public String orderType;
    @EntityDescribe(name = "created_at")
    public int createdAt;
    /**
     * The shop key holds an integer id stored as shopId, while the name comes from shop_name.
     */
    @EntityDescribe(name = "shop")
    public int shopId;
    @EntityDescribe(name = "shop_name")
    public String shopName;
    /**
     * The range key is kept as the couponRange string.
     */
    @EntityDescribe(name = "range")
    public String couponRange;
    /**
     * Read through isDefault and written through setDefault rather than get/set names.
     */
    @EntityDescribe(name = "is_default")
    public boolean isDefault;

    public void setCouponRange(String couponRange) {
        this.couponRange = couponRange;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public double getDiscount() {
        return discount;
    }

    public int getEndAt() {
        return endAt;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    /**
     * The accessor pair uses name, while the field is couponName, and setName writes that same
     * field.
     */
    public String getName() {
        return couponName;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public String getCouponRange() {
        return couponRange;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getStartAt() {
        return startAt;
    }

    public String getNote() {
        return note;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setEndAt(int endAt) {
        this.endAt = endAt;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLimitPrice(String limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String couponName) {
        this.couponName = couponName;
    }

}
