/*
 * Holds one shop status entry read from a JSON object: type, title, summary, a content URL, a
 * link, the shop's id and name, a time value and a list of picture strings. parseEntity reads
 * every key with opt methods, so missing keys give defaults rather than exceptions. It fills the
 * object in place and returns it. The picture list lives in the field pics2 but is exposed through
 * getPics and setPics.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopStatus extends BaseBean<ShopStatus> {

    public String type;
    public String title;
    public String summary;
    public String contentUrl;
    public String shopName;
    public int shopId;
    public long time;
    public String link;
    /**
     * Never null right after parseEntity, which creates a new list on each call, though setPics
     * can still assign null.
     */
    public ArrayList<String> pics2;

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<String> getPics() {
        return pics2;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    @Override
    public ShopStatus parseEntity(JSONObject entity) throws NetRequestException,
            JSONException {
        // Absent numbers become 0 and absent strings empty strings, so a status with no "time"
        // reads as time 0 and one with no "shop_id" as shop 0.
        this.id = entity.optInt("id");
        this.type = entity.optString("type");
        this.link = entity.optString("link");
        this.shopId = entity.optInt("shop_id");
        this.time = entity.optLong("time");
        this.shopName = entity.optString("shop_name");
        this.title = entity.optString("title");
        this.summary = entity.optString("summary");
        this.contentUrl = entity.optString("content_url");
        JSONArray picsArray = entity.optJSONArray("pics");
        // The list is created before the null check, so a missing or non-array "pics" yields an
        // empty list rather than null, unlike ShopInfo.photos.
        pics2 = new ArrayList<String>();
        if (picsArray != null) {
            for (int i = 0; i < picsArray.length(); i++) {
                // optString does not throw on a bad element, so every element adds exactly one
                // entry and the list length always equals the array length.
                this.pics2.add(picsArray.optString(i));
            }
        }
        return this;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics2 = pics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
