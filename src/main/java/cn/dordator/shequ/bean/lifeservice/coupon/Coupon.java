/*
 * Describes one coupon entry that fills itself from a JSON object. CouponList builds one Coupon
 * per array element and calls parseEntity on it, which reads each key with org.json's opt methods,
 * so a missing key gives 0 or an empty string instead of throwing.
 */
package cn.dordator.shequ.bean.lifeservice.coupon;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends BaseBean<Coupon> {

	public String picUrl;
	public String shopName;
	public String title;
	public String latlng;
	public int downloads;
	public long time;

	public String getTitle() {
		return title;
	}

	public int getDownloads() {
		return downloads;
	}

	public String getLatlng() {
		return latlng;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public long getTime() {
		return time;
	}

	public String getShopName() {
		return shopName;
	}

	/**
	 * Returns this so create, parse and store fit in one chain. The id written here is the
	 * inherited BaseBean field. time is not among the keys read, so it keeps whatever setTime last
	 * stored, which is 0 on a new object.
	 */
	@Override
	public Coupon parseEntity(JSONObject dataJson) throws NetRequestException,
			JSONException {
		this.id = dataJson.optInt("id");
		// The JSON key is "pic", while the field and getter are picUrl.
		this.picUrl = dataJson.optString("pic");
		this.shopName = dataJson.optString("shop_name");
		this.title = dataJson.optString("title");
		this.latlng = dataJson.optString("latlng");
		this.downloads = dataJson.optInt("downloads");
		return this;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
