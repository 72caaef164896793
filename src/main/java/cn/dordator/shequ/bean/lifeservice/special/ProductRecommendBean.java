/*
 * Describes one recommended product: ids, names, picture, location, prices, distance, area, VIP
 * state and a highlight. Each field names its JSON key through @EntityDescribe, and the getters
 * and setters only read and write the fields. ProductList, ProductRecommendList and
 * LifeProductOtherInfo all hold lists of this type.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.common.HighLightBean;

public class ProductRecommendBean extends Entity {
    @EntityDescribe(name = "pid")
    public String pid;
    /**
     * This is an int rather than a boolean, so callers compare the number themselves; no range is
     * enforced here.
     */
    @EntityDescribe(name = "have_sku")
    public int haveSku;
    /**
     * Coordinates are kept as strings. Nothing here parses or checks them, so a malformed value
     * only fails where a caller converts it.
     */
    @EntityDescribe(name = "latitude")
    public String latitude;
    @EntityDescribe(name = "longitude")
    public String longitude;
    /**
     * pName and sName come from p_name and s_name, and their accessors are getPName/setPName and
     * getSName/setSName.
     */
    @EntityDescribe(name = "p_name")
    public String pName;
    @EntityDescribe(name = "s_name")
    public String sName;
    @EntityDescribe(name = "pic")
    public String pic;
    /**
     * All price fields are strings, so no numeric parsing, rounding or comparison between them
     * happens in this class.
     */
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    @EntityDescribe(name = "member_price")
    public String memberPrice;
    @EntityDescribe(name = "distance")
    public String distance;
    @EntityDescribe(name = "area")
    public String area;
    @EntityDescribe(name = "a_name")
    public String aName;
    @EntityDescribe(name = "sid")
    public String sid;
    @EntityDescribe(name = "pvs")
    public String pvs;
    /**
     * is_vip is exposed as isVip and setVip. vipPrice is stored on its own and isn't cleared when
     * vip is false.
     */
    @EntityDescribe(name = "is_vip")
    public boolean vip;
    @EntityDescribe(name = "vip_price")
    public String vipPrice;

    public void setPvs(String pvs) {
        this.pvs = pvs;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Uses the shared HighLightBean type, the same one as SearchProduct's highlight field.
     */
    @EntityDescribe(name = "highlight")
    public HighLightBean highlight;

    public String getAName() {
        return aName;
    }

    public String getArea() {
        return area;
    }

    public int getHaveSku() {
        return haveSku;
    }

    public HighLightBean getHighlight() {
        return highlight;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public String getPName() {
        return pName;
    }

    public String getPic() {
        return pic;
    }

    public String getPid() {
        return pid;
    }

    public String getPvs() {
        return pvs;
    }

    public String getSName() {
        return sName;
    }

    public String getSid() {
        return sid;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAName(String aName) {
        this.aName = aName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setHaveSku(int haveSku) {
        this.haveSku = haveSku;
    }

    public void setHighlight(HighLightBean highlight) {
        this.highlight = highlight;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
