/*
 * Holds recommended products as a list entity. setDataFromJson(JSONArray) builds one
 * OptimizationRecommendProduct per JSON object in the array. getChildData returns that same list,
 * so it stays null until the array parser has run at least once.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptimizationRecommendProductList extends ListEntityImpl<OptimizationRecommendProductList.OptimizationRecommendProduct> {

	public List<OptimizationRecommendProduct> products;

	public static class OptimizationRecommendProduct extends Entity {

		@EntityDescribe(name = "name")
		public String name;

		/**
		 * Prices are kept as strings, so no number parsing or rounding happens in this class.
		 */
		@EntityDescribe(name = "member_price")
		public String memberPrice;

		@EntityDescribe(name = "market_price")
		public String marketPrice;

		@EntityDescribe(name = "pic")
		public String pic;

		public String getMarketPrice() {
			return marketPrice;
		}

		public String getMemberPrice() {
			return memberPrice;
		}

		public String getPic() {
			return pic;
		}

		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}

		public String getName() {
			return name;
		}

		public void setMemberPrice(String memberPrice) {
			this.memberPrice = memberPrice;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	@Override
	public List<OptimizationRecommendProduct> getChildData() {
		return products;
	}

	@Override
	public void setDataFromJson(JSONArray jsonArray) throws JSONException {
		// A null array leaves any earlier products untouched instead of clearing them.
		if (jsonArray == null) {
			return;
		}
		if (products == null) {
			products = new ArrayList<OptimizationRecommendProductList.OptimizationRecommendProduct>();
		}
		// Clearing first makes each call replace the list rather than append to it.
		products.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object object = jsonArray.get(i);
			// Entries that are not objects are skipped silently; for example [{...}, 5, {...}]
			// yields two products.
			if (object instanceof JSONObject) {
				OptimizationRecommendProduct product = new OptimizationRecommendProduct();
				// Each product parses its own object through the inherited setDataFromJson.
				product.setDataFromJson(jsonArray.getJSONObject(i));
				products.add(product);
			}
		}
	}

}
