/*
 * Holds one group-buy product offered by a shop: group id, product id, picture, name, group and
 * market prices, and a list of tag strings. Public fields carry their keys through
 * @EntityDescribe, and the getters and setters read and write them directly.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class ShopGroupProduct extends Entity {
    /**
     * 店铺提供的团购ID
     */
    @EntityDescribe(name = "fight_group_id")
    public int fightGroupId;
    /**
     * 商品的ID
     */
    @EntityDescribe(name = "p_id")
    public int pId;
    /**
     * 商品图片
     */
    @EntityDescribe(name = "pic")
    public String pic;
    /**
     * 商品名称
     */
    @EntityDescribe(name = "name")
    public String name;
    /**
     * 商品团购价格
     */
    @EntityDescribe(name = "price")
    public String price;
    /**
     * 市场价
     */
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    /**
     * 商品的tags
     */
    @EntityDescribe(name = "tags")
    public List<String> tags;

    public int getFightGroupId() {
        return fightGroupId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getPId() {
        return pId;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    /**
     * Both prices are Strings as stored, so comparing price with marketPrice needs parsing first.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Returns the stored list reference, which is null until set; edits through it change this
     * object's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setFightGroupId(int fightGroupId) {
        this.fightGroupId = fightGroupId;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPId(int pId) {
        this.pId = pId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }
}
