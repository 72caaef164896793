/*
 * Holds a coupon's detail view together with the shops it applies to. parseEntity first passes the
 * object through BaseBean.extractData and then reads the scalar keys with opt methods. It then
 * turns each element of the "shops" array into a ShopSimpleInfo, parsed by that class's own
 * parseEntity.
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo extends BaseBean<CouponInfo> {

	public String pic;
	public ArrayList<ShopSimpleInfo> shops;
	public String text;
	public String title;
	public int downloads;
	public String validTime;

	public String getTitle() {
		return title;
	}

	public int getDownloads() {
		return downloads;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<ShopSimpleInfo> getShops() {
		return shops;
	}

	public String getText() {
		return text;
	}

	public String getValidTime() {
		return validTime;
	}

	@Override
	public CouponInfo parseEntity(JSONObject dataJson) throws NetRequestException, JSONException {
		// The argument is replaced by the object extractData returns, so every later key is looked
		// up there rather than in the object as passed in.
		dataJson = BaseBean.extractData(dataJson);
		this.id = dataJson.optInt("id");
		this.downloads = dataJson.optInt("downloads");
		this.pic = dataJson.optString("pic");
		this.text = dataJson.optString("text");
		this.validTime = dataJson.optString("valid_time");
		this.title = dataJson.optString("title");
		JSONArray shopArray = dataJson.optJSONArray("shops");
		// Without a "shops" array, shops is left as it was (null on a new object), so callers of
		// getShops must allow for null. An empty array yields an empty list.
		if (shopArray != null) {
			this.shops = new ArrayList<ShopSimpleInfo>();
			// Array order is kept: shop i in the list comes from element i, so a three-element
			// array gives a list of size 3 in the same order.
			for (int i = 0; i < shopArray.length(); i++) {
				ShopSimpleInfo ssi = new ShopSimpleInfo();
				ssi.parseEntity(shopArray.optJSONObject(i));
				this.shops.add(ssi);
			}
		}
		return this;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setShops(ArrayList<ShopSimpleInfo> shops) {
		this.shops = shops;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
