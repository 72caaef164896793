/*
 * Holds a shop's details read from a JSON object: name, picture, level, catline, price, a latlng
 * string, address, two phone fields and a list of photo strings. parseEntity reads every key with
 * an opt method, so no missing key stops parsing, and it returns this same object. The setters
 * overwrite fields afterwards.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo extends BaseBean<ShopInfo> {

	public String name;
	public String pic;
	public int level;
	public String catline;
	public String price;
	public String latlng;
	public String address;
	public String phone;
	/**
	 * Read from the "call_phone" key, kept apart from phone, which comes from "phone".
	 */
	public String callPhone;
	public ArrayList<String> photos;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public String getCatline() {
		return catline;
	}

	public String getLatlng() {
		return latlng;
	}

	public int getLevel() {
		return level;
	}

	public String getPhone() {
		return phone;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public ShopInfo parseEntity(JSONObject entity) throws NetRequestException,
			JSONException {
		// With opt reads, an absent int becomes 0 and an absent string becomes an empty string, so
		// callers cannot tell a missing key from one sent as 0 or empty.
		this.id = entity.optInt("id");
		this.name = entity.optString("name");
		this.pic = entity.optString("pic");
		this.level = entity.optInt("level");
		this.catline = entity.optString("catline");
		this.price = entity.optString("price");
		this.latlng = entity.optString("latlng");
		this.address = entity.optString("address");
		this.phone = entity.optString("phone");
		this.callPhone = entity.optString("call_phone");
		// optJSONArray gives null when "photos" is absent or not an array. The list then keeps its
		// earlier value, null on a new object, unlike ShopStatus, which creates a list on every
		// parse.
		JSONArray photos = entity.optJSONArray("photos");
		if (photos != null) {
			this.photos = new ArrayList<String>();
			for (int i = 0; i < photos.length(); i++) {
				// Photos are appended in array order, so the list mirrors the server's order.
				this.photos.add(photos.getString(i));
			}
		}
		return this;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}

	public void setCatline(String catline) {
		this.catline = catline;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
