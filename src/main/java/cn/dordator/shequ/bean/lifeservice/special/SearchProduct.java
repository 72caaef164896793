/*
 * Describes one product in search results: cover image, name, three price strings, VIP state, SKU
 * and stock counts, view count, distance, shop name and a highlight. Fields carry their JSON keys
 * through @EntityDescribe. SearchProductList holds a list of them under "items".
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.common.HighLightBean;

public class SearchProduct extends Entity {
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;
    @EntityDescribe(name = "name")
    public String name;
    /**
     * sellPrice, marketPrice and vipPrice are separate strings; nothing here derives one from
     * another or checks their order.
     */
    @EntityDescribe(name = "sell_price")
    public String sellPrice;
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    @EntityDescribe(name = "vip_price")
    public String vipPrice;
    @EntityDescribe(name = "is_vip")
    public boolean vip;
    /**
     * haveSku is an int, not a boolean, and this class gives its values no meaning of its own.
     */
    @EntityDescribe(name = "have_sku")
    public int haveSku;
    /**
     * Both counts are plain ints with no range check, so a setter keeps even a negative number as
     * given.
     */
    @EntityDescribe(name = "total_stock_left")
    public int totalStockLeft;
    @EntityDescribe(name = "total_view")
    public int totalView;
    @EntityDescribe(name = "distance")
    public String distance;
    /**
     * The key is fuwu_area_shop_name while the field is areaShopName, so renaming the field
     * doesn't change which JSON entry it stands for.
     */
    @EntityDescribe(name = "fuwu_area_shop_name")
    public String areaShopName;
    /**
     * Same HighLightBean type as ProductRecommendBean's highlight.
     */
    @EntityDescribe(name = "highlight")
    public HighLightBean highlight;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getAreaShopName() {
        return areaShopName;
    }

    public int getHaveSku() {
        return haveSku;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public HighLightBean getHighlight() {
        return highlight;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getTotalStockLeft() {
        return totalStockLeft;
    }

    public int getTotalView() {
        return totalView;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public boolean isVip() {
        return vip;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setAreaShopName(String areaShopName) {
        this.areaShopName = areaShopName;
    }

    public void setHaveSku(int haveSku) {
        this.haveSku = haveSku;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setTotalStockLeft(int totalStockLeft) {
        this.totalStockLeft = totalStockLeft;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setHighlight(HighLightBean highlight) {
        this.highlight = highlight;
    }

}
