/*
 * Parses a featured-shop list response. BaseBean.checkResponse runs first and the inherited
 * parseList supplies the array. Each element becomes a GoodShop filled by GoodShop.parseEntity, in
 * array order.
 */
package cn.dordator.shequ.bean.lifeservice.goodshop;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodShopList extends ListBaseBean<GoodShopList> {

	// {
	// "id": 1034,
	// "title": "惊天地泣鬼神",
	// "summary": "所向披靡",
	// "time": 3458126263
	// }

	public ArrayList<GoodShop> shops;

	public ArrayList<GoodShop> getShops() {
		return shops;
	}

	@Override
	public GoodShopList parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		BaseBean.checkResponse(jsonObject);
		JSONArray dataArray = parseList(jsonObject, "");
		// A new list is made on each call, so parsing again replaces earlier shops instead of
		// adding to them. An empty array gives an empty, non-null list.
		this.shops = new ArrayList<GoodShop>();
		for (int i = 0; i < dataArray.length(); i++) {
			GoodShop shop = new GoodShop();
			shop.parseEntity(dataArray.optJSONObject(i));
			this.shops.add(shop);
		}
		return this;
	}

	public void setShops(ArrayList<GoodShop> shops) {
		this.shops = shops;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
