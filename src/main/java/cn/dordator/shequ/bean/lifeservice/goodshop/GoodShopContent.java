/*
 * Holds one block of a featured shop's content list, where "type" says what the block is; the
 * sample above shows "image", "shop" and "text" blocks. parseEntity reads every field for every
 * block with opt methods. Fields that don't belong to a block's type therefore come back as 0 or
 * an empty string rather than null.
 */
package cn.dordator.shequ.bean.lifeservice.goodshop;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodShopContent extends BaseBean<GoodShopContent> {

	// "contents": [
	// {
	// "type": "image",
	// },
	// {
	// "type": "shop",
	// "shop_id": 124333, // 商户信息
	// "address": "张家庄街道", // 地址
	// "cata": "百货", // 分类
	// "name": "新天地", // 商户名称
	// "level": 6
	// },
	// {
	// "type": "text",
	// "text": "吉凶论，窗前月明，正是接客时"
	// }
	// ]
	public String type;
	public String src;
	public int shopId;
	public String phone;
	public String address;
	public String cata;
	public String name;
	public int level;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCata() {
		return cata;
	}

	public int getLevel() {
		return level;
	}

	public String getPhone() {
		return phone;
	}

	public int getShopId() {
		return shopId;
	}

	public String getSrc() {
		return src;
	}

	public String getType() {
		return type;
	}

	@Override
	public GoodShopContent parseEntity(JSONObject dataJson)
			throws NetRequestException, JSONException {
		// Nothing here branches on type. For an image or text block, shopId and level are 0, and
		// only getType tells such a block apart from a shop block that holds those values.
		this.type = dataJson.optString("type");
		this.src = dataJson.optString("src");
		// shop_id is read with optInt, so a value that isn't numeric gives 0 instead of throwing.
		this.shopId = dataJson.optInt("shop_id");
		this.phone = dataJson.optString("phone");
		this.address = dataJson.optString("address");
		this.cata = dataJson.optString("cata");
		this.name = dataJson.optString("name");
		this.level = dataJson.optInt("level");
		return this;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCata(String cata) {
		this.cata = cata;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
