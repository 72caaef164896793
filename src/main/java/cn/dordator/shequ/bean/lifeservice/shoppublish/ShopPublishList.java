/*
 * Builds the list of ShopPublish items from a JSON array, and getChildData hands back that same
 * list instance.
 */
package cn.dordator.shequ.bean.lifeservice.shoppublish;

import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPublishList extends ListEntityImpl<ShopPublish> {

	public List<ShopPublish> items;

	@Override
	public List<ShopPublish> getChildData() {
		return items;
	}

	@Override
	public void setDataFromJson(JSONArray jsonArray) throws JSONException {
		// A null array leaves the previous items untouched rather than clearing them.
		if (jsonArray == null) {
			return;
		}
		if (items == null) {
			items = new ArrayList<ShopPublish>();
		}
		// The list is reused and cleared, so each call replaces earlier contents and any reference
		// already taken from getChildData sees the change.
		items.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object jsonObject = jsonArray.get(i);
			// Entries that are not JSON objects, such as nulls or numbers, are skipped, so the
			// result can be shorter than the array.
			if (jsonObject instanceof JSONObject) {
				ShopPublish shopPublish = new ShopPublish();
				shopPublish.setDataFromJson(jsonArray.getJSONObject(i));
				items.add(shopPublish);
			}
		}

	}

}
