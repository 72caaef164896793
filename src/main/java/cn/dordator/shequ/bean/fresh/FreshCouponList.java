/*
 * Turns a JSON array of coupon objects into a list of FreshCoupon, filling each one through
 * JsonToEntity.populate and then setting its id from the id key.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshCouponList extends Entity {

	public List<FreshCoupon> coupons;

	public static FreshCouponList parse(JSONArray jsonArray)
			throws JSONException {
		FreshCouponList couponList = new FreshCouponList();
		List<FreshCoupon> temp = new ArrayList<FreshCoupon>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonCoupon = jsonArray.optJSONObject(i);
			FreshCoupon coupon = JsonToEntity.populate(new FreshCoupon(),
					jsonCoupon);
			// getInt throws JSONException when id is absent or not numeric, and that aborts the
			// whole parse.
			coupon.setId(jsonCoupon.getInt("id"));
			temp.add(coupon);
		}
		// The list is assigned only after every element parses, so the returned object never holds
		// a partial list.
		couponList.setCoupons(temp);
		return couponList;
	}

	public List<FreshCoupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<FreshCoupon> coupons) {
		this.coupons = coupons;
	}
}
