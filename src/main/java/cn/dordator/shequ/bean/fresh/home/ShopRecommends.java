/*
 * Reads a shop recommendation: id and pic through opt getters, then each entry of the "proudcts"
 * array through JsonToEntity.populate into a ShopProduct. A missing or non-array key yields an
 * empty product list, so getProducts after parseJson is not null.
 */
package cn.dordator.shequ.bean.fresh.home;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopRecommends extends Entity {

	public  String pic;
	public  List<ShopProduct> products;

	public static ShopRecommends parseJson(JSONObject object)
			throws JSONException {
		ShopRecommends recommends = new ShopRecommends();
		recommends.setId(object.optInt("id"));
		recommends.setPic(object.optString("pic"));
		List<ShopProduct> products = new ArrayList<>();
		JSONArray productsArr = object.optJSONArray("proudcts");
		if (productsArr != null) {
			for (int i = 0; i < productsArr.length(); i++) {
				// optJSONObject gives null for an element that is not an object, and that null is
				// handed straight to populate.
				JSONObject productJson = productsArr.optJSONObject(i);
				ShopProduct shopProduct = JsonToEntity.populate(new ShopProduct(), productJson);
				products.add(shopProduct);
			}
		}
		recommends.setProducts(products);
		return recommends;
	}

	public String getPic() {
		return pic;
	}

	public List<ShopProduct> getProducts() {
		return products;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setProducts(List<ShopProduct> products) {
		this.products = products;
	}

}
