/*
 * Older coupon record parsed strictly: parseEntity reads the inherited id and eight fields with
 * get methods, so every key must be present and of a convertible type.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券类
 */
public class CouponsOld extends BaseBean<CouponsOld> {

    public String title;
    public String type;
    public int downloads;
    public String shopName;
    public String pic;
    /**
     * shopId is a long read with getLong, so ids beyond the int range are kept intact.
     */
    public long shopId;
    public String latlng;
    public String link;

    public String getTitle() {
        return title;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public long getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getType() {
        return type;
    }

    @Override
    public CouponsOld parseEntity(JSONObject json) throws NetRequestException,
            JSONException {
        // Each get call throws JSONException on a missing key, and fields assigned before the
        // failing key keep their new values; with "pic" absent, id, downloads, shopId and link are
        // already set when the exception leaves.
        this.id = json.getInt("id");
        this.downloads = json.getInt("downloads");
        this.shopId = json.getLong("shop_id");
        this.link = json.getString("link");
        this.pic = json.getString("pic");
        // type is kept as raw text with no check against any set of values.
        this.type = json.getString("type");
        this.shopName = json.getString("shop_name");
        this.title = json.getString("title");
        this.latlng = json.getString("latlng");
        return this;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
