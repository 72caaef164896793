/*
 * Holds one coupon search hit. Unlike the other coupon beans, parseEntity uses the strict get
 * methods. A missing "id", "name", "coupon_title" or "coupon_id" therefore throws JSONException,
 * and that exception also ends SearchCouponList's loop.
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCoupon extends BaseBean<SearchCoupon> {
    public String name;

    public String couponId;

    public String couponTitle;

    /**
     * type is not read from JSON; it starts at 0 and changes only through setType.
     */
    public int type = 0;

    public String getName() {
	return name;
    }

    public int getType() {
	return type;
    }

    public String getCouponId() {
	return couponId;
    }

    public String getCouponTitle() {
	return couponTitle;
    }

    @Override
    public SearchCoupon parseEntity(JSONObject jsonObject) throws NetRequestException, JSONException {
	this.id = jsonObject.getInt("id");
	this.name = jsonObject.getString("name");
	this.couponTitle = jsonObject.getString("coupon_title");
	// couponId is kept as a String, while the inherited id is read as an int.
	this.couponId = jsonObject.getString("coupon_id");
	return this;
    }

    public void setCouponId(String couponId) {
	this.couponId = couponId;
    }

    public void setCouponTitle(String couponTitle) {
	this.couponTitle = couponTitle;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setType(int type) {
	this.type = type;
    }

    @Override
    public JSONObject toJson() {
	return null;
    }

}
