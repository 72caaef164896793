/*
 * Holds one flash-sale product on a shop detail page: the sale id, the product id, picture, name,
 * stock, the amount already grabbed and two prices. Each public field carries its key through
 * @EntityDescribe and has a plain getter and setter with no checks.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopDetailSeckillProduct extends Entity {
    /**
     * 闪购商品的ID
     */
    @EntityDescribe(name = "ms_id")
    public int msId;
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
     * 库存
     */
    @EntityDescribe(name = "kucun")
    public int stock;
    /**
     * 已抢数量
     */
    @EntityDescribe(name = "amount")
    public int amount;
    /**
     * 商品闪购价格
     */
    @EntityDescribe(name = "price")
    public String price;
    /**
     * 市场价
     */
    @EntityDescribe(name = "market_price")
    public String marketPrice;

    /**
     * getAmount and getStock return the two counts as stored; neither is derived from the other,
     * and no check keeps amount within stock.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * The field behind getStock is keyed "kucun" in its annotation, so renaming the field keeps
     * that key.
     */
    public int getStock() {
        return stock;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getMsId() {
        return msId;
    }

    public String getName() {
        return name;
    }

    /**
     * The accessor names spell the field pId as PId.
     */
    public int getPId() {
        return pId;
    }

    public String getPic() {
        return pic;
    }

    /**
     * price and marketPrice stay String, so comparing them or showing a discount means parsing
     * both first and handling null.
     */
    public String getPrice() {
        return price;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMsId(int msId) {
        this.msId = msId;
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

    public void setName(String name) {
        this.name = name;
    }
}
