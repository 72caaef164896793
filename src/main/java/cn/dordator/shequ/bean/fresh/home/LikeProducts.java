/*
 * Reads a recommended product from JSON with opt getters, so a missing key leaves a default
 * instead of throwing: 0 for "id", an empty string for the text keys and NaN for the two prices.
 * The "tag" key is stored in the tag4 field, which getTag and setTag expose.
 */
package cn.dordator.shequ.bean.fresh.home;

import cn.dordator.shequ.bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeProducts extends Entity {
	public String tag4;
	public String pic;
	public double price1;
	public double price2;
	public String title;
	public static LikeProducts parseJson(JSONObject obj)
			throws JSONException {
		LikeProducts likeProducts = new LikeProducts();
		likeProducts.setId( obj.optInt("id"));
		likeProducts.setPic( obj.optString("pic"));
		likeProducts.setTag( obj.optString("tag"));
		likeProducts.setTitle( obj.optString("title"));
		likeProducts.setPrice1( obj.optDouble("price1"));
		likeProducts.setPrice2(obj.optDouble("price2"));
		return likeProducts;
	}
	public String getTag() {
		return tag4;
	}
	public String getPic() {
		return pic;
	}
	public double getPrice1() {
		return price1;
	}
	public double getPrice2() {
		return price2;
	}
	public String getTitle() {
		return title;
	}
	public void setTag(String tag4) {
		this.tag4 = tag4;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setPrice1(double price1) {
		this.price1 = price1;
	}
	public void setPrice2(double price2) {
		this.price2 = price2;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
