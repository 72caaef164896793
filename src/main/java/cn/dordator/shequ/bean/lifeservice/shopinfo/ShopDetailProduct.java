/*
 * Holds one product tile on a shop detail page: cover image, name, sell and market price as
 * strings, plus two int flags keyed is_show_price and show_type. Accessors read and write the
 * public fields directly, with no checks or conversion.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopDetailProduct extends Entity {
    @EntityDescribe(name = "cover_image")
    public String coverImage;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "sell_price")
    public String sellPrice;
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    /**
     * isShowPrice and showType are plain ints that this class does not interpret, so any view that
     * hides prices or switches layout must read and decide on them itself.
     */
    @EntityDescribe(name = "is_show_price")
    public int isShowPrice;

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * showType holds Java's default 0 until something sets it.
     */
    @EntityDescribe(name = "show_type")
    public int showType;

    public int getIsShowPrice() {
        return isShowPrice;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getName() {
        return name;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
