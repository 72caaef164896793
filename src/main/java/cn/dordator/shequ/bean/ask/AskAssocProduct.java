/*
 * Describes a product linked from an ask item through AskAssoc's fuwuProduct slot, with a name,
 * cover, price text, image list and a pvs code.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskAssocProduct extends Entity {
    @EntityDescribe(name = "name")
    public String name;    // 问答关联商品名称
    @EntityDescribe(name = "cover_url")
    public String coverUrl;    // 商品封面图
    /**
     * Kept as a String, so a range or null passes through without any numeric parsing.
     */
    @EntityDescribe(name = "sell_price")
    public String sellPrice;   // 问答商品售价 / 范围 ： null or string
    /**
     * The cover image and imgs are separate; nothing here falls back from one to the other.
     */
    @EntityDescribe(name = "imgs")
    public List<String> imgs;  // 商品图集（xml/json存 / 范围： null / array
    @EntityDescribe(name = "pvs")
    public int pvs;    // 性质 1:返券， 2：返现，3：尾货，4：最HOT

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public int getPvs() {
        return pvs;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPvs(int pvs) {
        this.pvs = pvs;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
