/*
 * Builds a page of ShopPublic items. setDataFromJson first lets the base class fill annotated
 * fields such as page3. It then walks the "data" array, builds a ShopPublic from each element and
 * appends it to publicShops. getDatas2 exposes that list.
 */
package cn.dordator.shequ.bean.lifeservice.shopPublic;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPublicList extends ListEntityImpl<ShopPublic> {
	@EntityDescribe(name = "page", needOpt = true)
	public int page3;
	/**
	 * Created once per instance and only ever appended to, so each setDataFromJson call adds to
	 * the items already there.
	 */
	public List<ShopPublic> publicShops = new ArrayList<>();

	@Override
	public List<ShopPublic> getDatas2() {
		return publicShops;
	}

	public int getPage3() {
		return page3;
	}

	public void setPage3(int page3) {
		this.page3 = page3;
	}

	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		super.setDataFromJson(jsonObject);
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		// The null check sits in the loop condition, so a missing or non-array "data" key runs
		// zero iterations and leaves the list empty.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			ShopPublic publicShop = new ShopPublic();
			publicShop.setDataFromJson(jsonArray.optJSONObject(i));
			publicShops.add(publicShop);
		}
	}
}
