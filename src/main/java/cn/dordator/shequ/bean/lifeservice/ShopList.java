/*
 * Parses a shop listing response into a list of Shop beans, plus a recommended flag taken from the
 * "tuijian" key of the data's extras. checkResponse runs on the whole entity before anything else
 * is read.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList extends ListBaseBean<ShopList> {

	public ArrayList<Shop> shops;
	public boolean recommended;

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public boolean isRecommended() {
		return recommended;
	}

	@Override
	public ShopList parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		BaseBean.checkResponse(entity);
		JSONObject data = entity.optJSONObject("data");
		// shops is replaced with an empty list before the data check, so callers get a non-null
		// list even when the response has no "data" object; recommended then keeps its earlier
		// value.
		shops = new ArrayList<>();
		if (data == null) {
			return this;
		}
		JSONArray results = parseList(entity, "");
		// Each element is parsed by Shop.parseEntity, giving one Shop per element in array order.
		for (int i = 0; i < results.length(); i++) {
			Shop shop = new Shop();
			shop.parseEntity(results.getJSONObject(i));
			shops.add(shop);
		}
		JSONObject extras = data.optJSONObject("extras");
		// extras is optional; when it is present, a missing "tuijian" gives false.
		if (extras != null) {
			this.recommended = extras.optBoolean("tuijian");
		}
		return this;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
