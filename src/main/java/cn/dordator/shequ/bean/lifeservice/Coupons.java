/*
 * One coupon entry parsed from a flat JSON object; parseEntity fills the inherited id and seven
 * fields with opt reads and returns this, while remark is set only through setRemark.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupons extends BaseBean<Coupons> {

    public String title;
    public String url;
    public String remark;
    public String shopName;
    public String pic;
    public double price1;
    public double price2;
    /**
     * latlng stays the single string it was received as; nothing here splits it into coordinates.
     */
    public String latlng;

    public String getTitle() {
        return title;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice1() {
        return price1;
    }

    public double getPrice2() {
        return price2;
    }

    public String getShopName() {
        return shopName;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public Coupons parseEntity(JSONObject json) throws NetRequestException,
            JSONException {
        // A missing id gives 0 rather than an exception.
        this.id = json.optInt("id");
        this.url = json.optString("url");
        this.pic = json.optString("pic");
        this.shopName = json.optString("shop_name");
        // title comes from the "name" key and shopName from "shop_name"; the other keys match the
        // field names.
        this.title = json.optString("name");
        this.latlng = json.optString("latlng");
        // optDouble returns NaN, not 0, for a missing or non-numeric price, so NaN in price1 or
        // price2 marks an unusable value; a string such as "12.5" still parses to 12.5.
        this.price1 = json.optDouble("price1");
        this.price2 = json.optDouble("price2");
        return this;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice1(double price1) {
        this.price1 = price1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
