/*
 * Parses one category object into its name, its inherited id and an optional array of
 * CouponSecondCate children, added in the order they appear in the array.
 */
package cn.dordator.shequ.bean.couponcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFristCate extends ListBaseBean<CouponFristCate> {

	public String name;
	public ArrayList<CouponSecondCate> secondCates;

	public String getName() {
		return name;
	}

	public ArrayList<CouponSecondCate> getSecondCates() {
		return secondCates;
	}

	@Override
	public CouponFristCate parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		// optString and optInt give an empty string and 0 when a key is missing, so absent fields
		// do not throw here.
		name = jsonObject.optString("name");
		id=jsonObject.optInt("id");
		// optJSONArray returns null when children is absent or is not an array, and secondCates
		// then keeps its previous value. Each element is passed to parseEntity as-is, so it must
		// be an object, because optJSONObject yields null otherwise.
		JSONArray secondArray = jsonObject.optJSONArray("children");
		if (secondArray != null) {
			secondCates = new ArrayList<CouponSecondCate>();
			for (int i = 0; i < secondArray.length(); i++) {
				CouponSecondCate couponSecondCate = new CouponSecondCate();
				couponSecondCate.parseEntity(secondArray.optJSONObject(i));
				secondCates.add(couponSecondCate);
			}
		}
		return this;
	}

	public void setSecondCates(ArrayList<CouponSecondCate> secondCates) {
		this.secondCates = secondCates;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
