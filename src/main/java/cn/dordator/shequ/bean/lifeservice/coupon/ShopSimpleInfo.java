/*
 * Holds a shop's name, address, coordinates and level, parsed by CouponInfo from one element of a
 * coupon's "shops" array. Every key is read with an opt method, so a missing key leaves 0 for id
 * and level and an empty string for the text fields.
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSimpleInfo extends BaseBean<ShopSimpleInfo> {

	public String name;
	public String address;
	public String latlng;
	public int level;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLatlng() {
		return latlng;
	}

	public int getLevel() {
		return level;
	}
	
	@Override
	public ShopSimpleInfo parseEntity(JSONObject dataJson)
			throws NetRequestException, JSONException {
		this.id = dataJson.optInt("id");
		this.level = dataJson.optInt("level");
		this.name = dataJson.optString("name");
		this.address = dataJson.optString("address");
		// latlng is kept as the raw string; it is not split into latitude and longitude here.
		this.latlng = dataJson.optString("latlng");
		return this;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
