/*
 * Holds one collected shop or service entry read from a JSON object, with its name, prices, rating
 * and flags, plus two nested Entity types for products and rules. parseEntity fills every field of
 * the outer bean from fixed keys and returns the same instance, so callers such as CollectBeanList
 * create a fresh bean for each array entry. Product and Rules carry only EntityDescribe-tagged
 * fields, and parseEntity never sets them.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectBean extends BaseBean<CollectBean> {
	public String name;
	public String address;
	public String img;
	public String latlng;
	/**
	 * Prices are kept as the strings sent in the JSON, so no rounding or number formatting happens
	 * here.
	 */
	public String memberPrice;
	public String marketPrice;
	public String type;
	public String typeCn;
	public String shopType;
	public String trade;
	/**
	 * The rating is read with optDouble, so a missing or non-numeric level becomes NaN, not 0.
	 */
	public double level;
	public boolean isCash;
	public int commentAmount;
	/**
	 * This is true only when the JSON state reads as "1"; see parseEntity.
	 */
	public boolean state;

	public void setLevel(double level) {
		this.level = level;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getCommentAmount() {
		return commentAmount;
	}

	public String getImg() {
		return img;
	}

	public String getLatlng() {
		return latlng;
	}

	public double getLevel() {
		return level;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getShopType() {
		return shopType;
	}

	public String getTrade() {
		return trade;
	}

	public String getType() {
		return type;
	}

	public String getTypeCn() {
		return typeCn;
	}

	public boolean isState() {
		return state;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCash() {
		return isCash;
	}

	@Override
	public CollectBean parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		// Missing keys never throw here: optInt gives 0, optString gives an empty string and
		// optBoolean gives false. An empty object therefore yields a bean with id 0, blank text
		// and NaN level.
		this.id = json.optInt("id");
		this.name = json.optString("name");
		this.address = json.optString("address");
		this.img = json.optString("img");
		this.shopType = json.optString("shop_type");
		this.level = json.optDouble("level");
		this.latlng = json.optString("latlng");
		this.type = json.optString("type");
		this.isCash = json.optBoolean("is_cash");
		this.memberPrice = json.optString("member_price");
		this.marketPrice = json.optString("market_price");
		this.commentAmount = json.optInt("comment_amount");
		this.trade = json.optString("trade");
		// The state is compared as text: a number 1 or the string "1" sets state to true, while
		// "true", "0" or a missing key set it to false.
		String it = json.optString("state", "");
		this.state = it.equals("1");
		this.typeCn = json.optString("type_cn");
		return this;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCommentAmount(int commentAmount) {
		this.commentAmount = commentAmount;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setCash(boolean isCash) {
		this.isCash = isCash;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}



	/**
	 * A product line with a name, a price and a time; its fields are tagged needOpt and are not
	 * filled by the outer parseEntity.
	 */
	public static class Product extends Entity {
		public double getPrice() {
			return price;
		}

		public int getTime() {
			return time;
		}

		public String getName() {
			return name;
		}

		@EntityDescribe(name = "name", needOpt = true)
		public String name;

		@EntityDescribe(name = "price", needOpt = true)
		public double price;

		@EntityDescribe(name = "time", needOpt = true)
		public int time;
	}

	/**
	 * A rule entry with a name and an excluding text, tagged the same way as Product.
	 */
	public static class Rules extends Entity {
		public String getExcluding() {
			return excluding;
		}

		public String getName() {
			return name;
		}

		@EntityDescribe(name = "name", needOpt = true)
		public String name;

		@EntityDescribe(name = "excluding", needOpt = true)
		public String excluding;

	}
}
