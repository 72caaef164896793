/*
 * Holds one bargain product record as public fields, each tagged by @EntityDescribe with a
 * snake_case key, and extends Entity; the getters and setters only read and write those fields,
 * with no checks or conversion.
 */
package cn.dordator.shequ.bean.bargain;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class BargainProduct extends Entity {

    @EntityDescribe(name = "h5_url")
    public String h5Url;

    /**
     * leftAmount and pvs are plain ints, so a value that was never set reads as 0 rather than
     * null.
     */
    @EntityDescribe(name = "left_amount")
    public int leftAmount;

    /**
     * Both prices are kept as text, so nothing here parses, rounds or compares them; a caller
     * doing arithmetic must parse them and handle null or malformed values itself.
     */
    @EntityDescribe(name = "market_price")
    public String marketPrice;

    @EntityDescribe(name = "pic")
    public String pic;

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "price")
    public String price;

    @EntityDescribe(name = "pvs")
    public int pvs;

    public String getH5Url() {
        return h5Url;
    }

    public int getLeftAmount() {
        return leftAmount;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public int getPvs() {
        return pvs;
    }

    public String getPrice() {
        return price;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setLeftAmount(int leftAmount) {
        this.leftAmount = leftAmount;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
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

    public void setPvs(int pvs) {
        this.pvs = pvs;
    }
}
