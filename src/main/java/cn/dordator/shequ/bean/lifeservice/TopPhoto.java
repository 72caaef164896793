/*
 * Holds one top photo entry: type, link, picture, shop id and name, a needLogin flag and a
 * canClose flag. Its fields carry @EntityDescribe annotations, but parseEntity also reads the keys
 * by hand with opt methods. Missing keys therefore give defaults rather than exceptions.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class TopPhoto extends BaseBean<TopPhoto> {

	@EntityDescribe(name = "type", needOpt = true)
	public String type;
	@EntityDescribe(name = "link", needOpt = true)
	public String link;

	public boolean isCanClose() {
		return canClose;
	}

	@EntityDescribe(name = "pic", needOpt = true)
	public String pic;

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getType() {
		return type;
	}

	@EntityDescribe(name = "shop_id", needOpt = true)
	public int shopId;
	@EntityDescribe(name = "shop_name", needOpt = true)
	public String shopName;

	/**
	 * parseEntity fills this from the "need_login" key, not from the name in the annotation.
	 */
	@EntityDescribe(name = "needLogin", needOpt = true)
	public boolean needLogin;

	public boolean isNeedLogin() {
		return needLogin;
	}

	@Override
	public TopPhoto parseEntity(JSONObject entity) throws NetRequestException,
			JSONException {
		// Each opt read falls back to 0 or an empty string, so a bare {} parses to id 0 and shopId
		// 0, with needLogin true.
		this.id = entity.optInt("id");
		this.shopId = entity.optInt("shop_id");
		this.shopName = entity.optString("shop_name");
		this.type = entity.optString("type");
		this.link = entity.optString("link");
		this.pic = entity.optString("pic");
		// An absent "need_login" means true; a present one goes through optBoolean, so a value it
		// cannot read as a boolean gives false.
		if (entity.has("need_login")) {
			this.needLogin = entity.optBoolean("need_login");
		} else {
			this.needLogin = true;
		}
		return this;
	}

	public void setCanClose(boolean canClose) {
		this.canClose = canClose;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * parseEntity never sets canClose, so it stays false on a new object unless setCanClose is
	 * called.
	 */
	@EntityDescribe(name = "can_close", needOpt = true)
	public boolean canClose;
}
