/*
 * Describes a product shown alongside a publish: cover image, name, current and original prices,
 * and the price display flags, each field bound to the JSON key in its EntityDescribe. getPic and
 * getOriginalPrice are second names for coverImage and marketPrice.
 */
package cn.dordator.shequ.bean.shop.publish;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopPublishProduct extends Entity {
    /**
     * Read as an int from is_show_price, kept apart from the showType display code.
     */
    @EntityDescribe(name = "is_show_price")
    public int showPrice;


    /**
     * 封面图
     */
    @EntityDescribe(name = "cover_image")
    public String coverImage;

    /**
     * 原价
     */
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    /**
     * 1--现价 2--原价 0--不显示价格
     */

    @EntityDescribe(name = "show_type")
    public int showType;

    /**
     * 商品名称
     */
    @EntityDescribe(name = "name")
    public String name;

    /**
     * 商品现价
     */

    @EntityDescribe(name = "sell_price")
    public String sellPrice;

    /**
     * Same field as getCoverImage.
     */
    public String getPic() {
        return coverImage;
    }

    /**
     * Same field as getMarketPrice: the original price string, not sellPrice.
     */
    public String getOriginalPrice() {
        return marketPrice;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getShowType() {
        return showType;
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

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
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
