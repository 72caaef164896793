/*
 * Describes one add-on product of a cart: name, image, prices, shop and location text, plus two
 * integer flags. Fields are public and tagged with @EntityDescribe keys. Accessors copy values in
 * and out, except the VIP flag, which is exposed as a boolean over the stored int.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CartAddOnProduct extends Entity {
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "cover_image")
    public String coverImage;
    @EntityDescribe(name = "sell_price")
    public String sellPrice;
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    /**
     * Distance and coordinates stay as strings; no accessor converts them, so any numeric use must
     * parse them first.
     */
    @EntityDescribe(name = "distance")
    public String distance;
    @EntityDescribe(name = "latitude")
    public String latitude;
    @EntityDescribe(name = "shop_name")
    public String shopName;
    @EntityDescribe(name = "longitude")
    public String longitude;
    /**
     * Stored as an int; isVip treats only 1 as true, so 0, 2 or -1 all read as not VIP.
     */
    @EntityDescribe(name = "is_vip")
    public int vip;
    /**
     * haveSku has no boolean view, unlike vip; getHaveSku returns the raw int as stored.
     */
    @EntityDescribe(name = "have_sku")
    public int haveSku;
    @EntityDescribe(name = "vip_price")
    public String vipPrice;

    public String getCoverImage() {
        return coverImage;
    }

    public int getHaveSku() {
        return haveSku;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setHaveSku(int haveSku) {
        this.haveSku = haveSku;
    }

    /**
     * Writes only 0 or 1, so a round trip through setVip and isVip agrees, while a raw 2 placed
     * directly in the public field reads back as false.
     */
    public void setVip(boolean vip) {
        this.vip = vip ? 1 : 0;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
