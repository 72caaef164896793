/*
 * Parses a search response into SearchCoupon objects. checkResponse runs first, parseList supplies
 * the array, and each element is parsed in array order.
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCouponList extends ListBaseBean<SearchCouponList> {

	public ArrayList<SearchCoupon> coupons;

	public ArrayList<SearchCoupon> getCoupons() {
		return coupons;
	}

	@Override
	public SearchCouponList parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		BaseBean.checkResponse(jsonObject);
		JSONArray dataArray = parseList(jsonObject, "");

		this.coupons = new ArrayList<SearchCoupon>();
		// len is read once before the loop. getJSONObject throws JSONException if an element is
		// not an object, so one bad element fails the whole list instead of being skipped.
		for (int i = 0, len = dataArray.length(); i < len; i++) {
			SearchCoupon coupon = new SearchCoupon();
			coupon.parseEntity(dataArray.getJSONObject(i));
			this.coupons.add(coupon);
		}

		return this;
	}

	public void setCoupons(ArrayList<SearchCoupon> coupons) {
		this.coupons = coupons;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
