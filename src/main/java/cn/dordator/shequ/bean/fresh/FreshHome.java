/*
 * Parses the fresh home page response into section lists. parseEntity first passes the response
 * through extractData, then reads seven required arrays and turns each element into a HashMap
 * keyed by the JSON names. It also reads two optional arrays and hands each element to
 * ShopRecommends.parseJson or LikeProducts.parseJson. All nine lists are built in locals, assigned
 * to the fields at the end, and the same instance is returned. The getters hand out the stored
 * lists themselves.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.fresh.home.LikeProducts;
import cn.dordator.shequ.bean.fresh.home.ShopRecommends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshHome extends BaseBean<FreshHome> {

	/**
	 * Each map-based section keeps the JSON key names as map keys, so readers must use those exact
	 * strings and the boxed types that parseEntity puts in.
	 */
	public List<Map<String, Object>> notices;
	public List<Map<String, Object>> sliders;
	public List<Map<String, Object>> flashSales;
	public List<Map<String, Object>> shakes;
	public List<Map<String, Object>> specials;
	public List<Map<String, Object>> icons;
	public List<Map<String, Object>> composes;
	public List<ShopRecommends> shopRecommends;
	public List<LikeProducts> likeProducts;

	public List<Map<String, Object>> getComposes() {
		return composes;
	}

	public List<Map<String, Object>> getNotices() {
		return notices;
	}

	public List<Map<String, Object>> getIcons() {
		return icons;
	}

	public List<Map<String, Object>> getFlashSales() {
		return flashSales;
	}

	public List<Map<String, Object>> getShakes() {
		return shakes;
	}

	public List<Map<String, Object>> getSliders() {
		return sliders;
	}

	public List<Map<String, Object>> getSpecials() {
		return specials;
	}

	public List<LikeProducts> getLikeProducts() {
		return likeProducts;
	}

	public List<ShopRecommends> getShopRecommends() {
		return shopRecommends;
	}

	@Override
	public FreshHome parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		// All keys below are read from the object that extractData returns, not from the raw
		// response.
		jsonObject = extractData(jsonObject);
		// The lists are built in locals and the fields change only at the end, so a JSONException
		// part-way through leaves the fields as they were before the call.
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> sliders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> flashSales = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> shakes = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> specials = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> icons = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> composes = new ArrayList<Map<String, Object>>();
		// gonggao is required: getJSONArray throws JSONException if it is missing, and each notice
		// must carry all six keys; id and time go in as Integer and the rest as String.
		JSONArray jsonArray = jsonObject.getJSONArray("gonggao");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			map.put("link", json.getString("link"));
			map.put("title", json.getString("title"));
			map.put("text", json.getString("text"));
			map.put("time", json.getInt("time"));
			notices.add(map);
		}
		jsonArray = jsonObject.getJSONArray("slider");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			map.put("link", json.getString("link"));
			map.put("pic", json.getString("pic"));
			// A slider with no need_login key is stored with need_login true; if the key is
			// present it must hold a boolean or the string true or false, or getBoolean throws
			// JSONException.
			if (json.has("need_login")) {
				map.put("need_login", json.getBoolean("need_login"));
			} else {
				map.put("need_login", Boolean.valueOf(true));
			}
			sliders.add(map);
		}
		jsonArray = jsonObject.getJSONArray("miaosha");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			map.put("link", json.getString("link"));
			map.put("pic", json.getString("pic"));
			map.put("title", json.getString("title"));
			// Prices go in as Double and the start and end times as Long, while time stays
			// Integer; a JSON price of 5 is stored as 5.0, so readers must cast to these exact
			// types.
			map.put("price1", json.getDouble("price1"));
			map.put("price2", json.getDouble("price2"));
			map.put("start_time", json.getLong("start_time"));
			map.put("end_time", json.getLong("end_time"));
			map.put("time", json.getInt("time"));
			flashSales.add(map);
		}
		// Shake entries have no id or type, and need_login defaults to true as it does for
		// sliders.
		jsonArray = jsonObject.getJSONArray("shake");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", json.getString("text1"));
			map.put("text2", json.getString("text2"));
			map.put("pic", json.getString("pic"));
			map.put("link", json.getString("link"));
			if (json.has("need_login")) {
				map.put("need_login", json.getBoolean("need_login"));
			} else {
				map.put("need_login", Boolean.valueOf(true));
			}
			shakes.add(map);
		}
		// tehui entries have the same shape as shake entries and fill the specials list.
		jsonArray = jsonObject.getJSONArray("tehui");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", json.getString("text1"));
			map.put("text2", json.getString("text2"));
			map.put("pic", json.getString("pic"));
			map.put("link", json.getString("link"));
			if (json.has("need_login")) {
				map.put("need_login", json.getBoolean("need_login"));
			} else {
				map.put("need_login", Boolean.valueOf(true));
			}
			specials.add(map);
		}
		jsonArray = jsonObject.getJSONArray("icon");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pic", json.getString("pic"));
			// Icons keep only pic and an isopen flag, which defaults to true when the key is
			// absent.
			if (json.has("isopen")) {
				map.put("isopen", json.getBoolean("isopen"));
			} else {
				map.put("isopen", Boolean.valueOf(true));
			}
			icons.add(map);
		}
		jsonArray = jsonObject.getJSONArray("compose");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			// Each compose entry carries its own list under the map key data, with one map for
			// each element of its data array.
			List<Map<String, Object>> template = new ArrayList<Map<String, Object>>();
			JSONArray data = json.getJSONArray("data");
			for (int f = 0; f < data.length(); f++) {
				JSONObject jsonObjectTem = data.getJSONObject(f);
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("img", jsonObjectTem.getString("img"));
				temp.put("link", jsonObjectTem.getString("link"));
				temp.put("title", jsonObjectTem.getString("title"));
				// Nested items use islogin, not need_login, and again default to true when the key
				// is absent.
				if (jsonObjectTem.has("islogin")) {
					temp.put("islogin", jsonObjectTem.getBoolean("islogin"));
				} else {
					temp.put("islogin", Boolean.valueOf(true));
				}
				template.add(temp);
			}
			map.put("data", template);
			composes.add(map);
		}
		List<ShopRecommends> shopRecommends = new ArrayList<ShopRecommends>();
		// shopRecommends is optional: optJSONArray returns null when the key is missing or is not
		// an array, which leaves an empty list instead of throwing.
		JSONArray shopRecommendArray = jsonObject
				.optJSONArray("shopRecommends");
		if (shopRecommendArray != null) {
			for (int i = 0; i < shopRecommendArray.length(); i++) {
				shopRecommends.add(ShopRecommends.parseJson(shopRecommendArray
						.getJSONObject(i)));
			}
		}
		List<LikeProducts> likeProducts = new ArrayList<LikeProducts>();
		// likeProducts is optional in the same way; each element must be an object, since
		// getJSONObject throws otherwise.
		JSONArray likeProductArray = jsonObject.optJSONArray("likeProducts");
		if (likeProductArray != null) {
			for (int i = 0; i < likeProductArray.length(); i++) {
				likeProducts.add(LikeProducts.parseJson(likeProductArray
						.getJSONObject(i)));
			}
		}
		// Assigns all nine sections to this instance and returns it, so the receiver is filled in
		// place and no new object is made.
		setNotices(notices);
		setFlashSales(flashSales);
		setSliders(sliders);
		setShakes(shakes);
		setSpecials(specials);
		setIcons(icons);
		setComposes(composes);
		setShopRecommends(shopRecommends);
		setLikeProducts(likeProducts);
		return this;
	}

	public void setComposes(List<Map<String, Object>> composes) {
		this.composes = composes;
	}

	public void setNotices(List<Map<String, Object>> notices) {
		this.notices = notices;
	}

	public void setIcons(List<Map<String, Object>> icons) {
		this.icons = icons;
	}

	public void setFlashSales(List<Map<String, Object>> flashSales) {
		this.flashSales = flashSales;
	}

	public void setShakes(List<Map<String, Object>> shakes) {
		this.shakes = shakes;
	}

	public void setSliders(List<Map<String, Object>> sliders) {
		this.sliders = sliders;
	}

	public void setSpecials(List<Map<String, Object>> specials) {
		this.specials = specials;
	}

	public void setLikeProducts(List<LikeProducts> likeProducts) {
		this.likeProducts = likeProducts;
	}

	public void setShopRecommends(List<ShopRecommends> shopRecommends) {
		this.shopRecommends = shopRecommends;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
