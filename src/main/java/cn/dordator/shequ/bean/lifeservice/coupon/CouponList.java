/*
 * Turns a coupon list response into Coupon objects plus a recommendation flag. parseEntity calls
 * BaseBean.checkResponse first, then takes the array from the inherited parseList. It reads the
 * flag from "data", then "extras", then "tuijian".
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponList extends ListBaseBean<CouponList> {

	public ArrayList<Coupon> coupons;
	public boolean recommended;// 是否有推荐优惠券

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	@Override
	public CouponList parseEntity(JSONObject dataJson)
			throws NetRequestException, JSONException {
		BaseBean.checkResponse(dataJson);
		JSONArray dataArray = parseList(dataJson,"");
		JSONObject extrasObject = dataJson.optJSONObject("data");
		// The list is created before the "data" check, so a response without a "data" object still
		// leaves coupons empty rather than null, and recommended unchanged.
		this.coupons = new ArrayList<Coupon>();
		if (extrasObject == null)
			return this;
		for (int i = 0; i < dataArray.length(); i++) {
			Coupon coupon = new Coupon();
			coupon.parseEntity(dataArray.optJSONObject(i));
			this.coupons.add(coupon);
		}
		// A missing "extras" object leaves recommended at its previous value (false on a new
		// object). optBoolean also gives false when "tuijian" is absent.
		JSONObject Jextras = extrasObject.optJSONObject("extras");
		if(Jextras != null)
			this.recommended = Jextras.optBoolean("tuijian");
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
