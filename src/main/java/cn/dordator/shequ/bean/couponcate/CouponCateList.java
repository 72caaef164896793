/*
 * Turns a JSON array of first-level coupon categories into a list of CouponFristCate objects. Each
 * of those objects parses its own nested children. parseFirstCates is the entry point, because
 * parseEntity and toJson in this class both return null.
 */
package cn.dordator.shequ.bean.couponcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCateList extends ListBaseBean<CouponCateList> {

	public ArrayList<CouponFristCate> firstCates;

	public ArrayList<CouponFristCate> getFirstCates() {
		return firstCates;
	}

	/**
	 * Builds a fresh list on each non-null call, so earlier contents are replaced rather than
	 * appended to, and entries keep the array's order. A null array leaves firstCates as it was.
	 * Returns this so calls can be chained.
	 */
	public CouponCateList parseFirstCates(JSONArray jsonArray)
			throws NetRequestException, JSONException {
		if (jsonArray != null) {
			firstCates = new ArrayList<CouponFristCate>();
			for (int i = 0; i < jsonArray.length(); i++) {
				CouponFristCate cate = new CouponFristCate();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				cate.parseEntity(jsonObject);
				firstCates.add(cate);
			}
		}
		return this;
	}

	public void setFirstCates(ArrayList<CouponFristCate> firstCates) {
		this.firstCates = firstCates;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public CouponCateList parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		return null;
	}

}
