/*
 * Parses one special offer from a JSON object by hand in parseEntity. Each key is read with an
 * org.json opt getter, so a missing key gives a default instead of an exception. The nested
 * third_party object supplies thirdPartyName and thirdPartyId, and the other fields come straight
 * from top-level keys. SpecialList builds one instance per array element.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Special extends BaseBean<Special> {

    /**
     * latlng holds the location as a single string; nothing here splits it into latitude and
     * longitude.
     */
    public String name, pic, latlng, trade, thirdPartyName, cateName;
    /**
     * level, price1 and price2 come from optDouble, which yields NaN when the key is absent, so
     * comparing them with 0 doesn't detect a missing value.
     */
    public double level;
    public double price1, price2;
    public boolean daijin, yuyue, isNew;
    public int thirdPartyId;

    @Override
    public Special parseEntity(JSONObject entity) throws NetRequestException,
            JSONException {
        // id is a field inherited from BaseBean, and it is 0 when the key is missing.
        this.id = entity.optInt("id");
        this.name = entity.optString("name");
        this.pic = entity.optString("pic");
        this.level = entity.optDouble("level");
        this.latlng = entity.optString("latlng");
        this.price1 = entity.optDouble("price1");
        this.price2 = entity.optDouble("price2");
        // Only an integer 1 counts here: an is_daijin of 0 or 2, or no key at all, gives false.
        // yuyue and is_new are read as booleans instead.
        this.daijin = entity.optInt("is_daijin", 0) == 1;
        this.trade = entity.optString("trade");
        this.yuyue = entity.optBoolean("yuyue");
        this.isNew = entity.optBoolean("is_new");
        this.cateName = entity.optString("cate_name");
        // Without third_party, thirdPartyName stays null and thirdPartyId stays 0 on a fresh
        // instance, while a reused instance keeps its earlier values.
        JSONObject third = entity.optJSONObject("third_party");
        if (third != null) {
            this.thirdPartyName = third.optString("name");
            this.thirdPartyId = third.optInt("id");
        }

        // Returns this same instance, so one call both fills the object and yields it.
        return this;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setDaijin(boolean daijin) {
        this.daijin = daijin;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice1(double price1) {
        this.price1 = price1;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public void setThirdPartyId(int thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setThirdPartyName(String thirdPartyName) {
        this.thirdPartyName = thirdPartyName;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setYuyue(boolean yuyue) {
        this.yuyue = yuyue;
    }

    public String getName() {
        return name;
    }

    public String getCateName() {
        return cateName;
    }

    public String getLatlng() {
        return latlng;
    }

    public double getLevel() {
        return level;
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

    public int getThirdPartyId() {
        return thirdPartyId;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getTrade() {
        return trade;
    }

    public boolean isYuyue() {
        return yuyue;
    }

    public boolean isDaijin() {
        return daijin;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
