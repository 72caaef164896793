/*
 * Builds a fresh page data holder from a JSON object through the static parse, which reads seven
 * required arrays and turns each element into a HashMap keyed by the JSON names. The lists are
 * built in locals and put on a new instance only after every array parses, so a JSONException
 * means no object is returned. The getters return the stored lists themselves.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生鲜二级首页数据结构
 * 
 */
public class FreshHomeBean extends Entity {
	public List<Map<String, Object>> notices;
	public List<Map<String, Object>> sliders;
	public List<Map<String, Object>> flashSales;
	public List<Map<String, Object>> shakes;
	public List<Map<String, Object>> specials;
	public List<Map<String, Object>> icons;
	public List<Map<String, Object>> composes;
	
	/**
	 * The given object must hold gonggao, slider, miaosha, shake, tehui, icon and compose
	 * directly; getJSONArray throws JSONException if any of them is missing.
	 */
	public static FreshHomeBean parse(JSONObject jsonObject)
			throws JSONException {
		FreshHomeBean freshHome = new FreshHomeBean();
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> sliders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> flashSales = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> shakes = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> specials = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> icons = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> composes = new ArrayList<Map<String, Object>>();

		JSONArray jsonArray = jsonObject.getJSONArray("gonggao");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Notices store id and time as Integer and the other four keys as String.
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
			// When need_login is absent, the literal true is autoboxed to Boolean.TRUE, so readers
			// find a Boolean under this key in both branches.
			if (json.has("need_login")) {
				map.put("need_login", json.getBoolean("need_login"));
			}else{
				map.put("need_login", true);
			}
			sliders.add(map);
		}
		
		// Each miaosha element needs all ten keys; a missing one throws JSONException and stops
		// the whole parse.
		jsonArray = jsonObject.getJSONArray("miaosha");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			map.put("link", json.getString("link"));
			map.put("pic", json.getString("pic"));
			map.put("title", json.getString("title"));
			// price1 and price2 go in as Double, start_time and end_time as Long, and time as
			// Integer; a JSON value of 12 for price1 reads back as 12.0.
			map.put("price1", json.getDouble("price1"));
			map.put("price2", json.getDouble("price2"));
			map.put("start_time", json.getLong("start_time"));
			map.put("end_time", json.getLong("end_time"));
			map.put("time", json.getInt("time"));
			flashSales.add(map);
		}
		
		jsonArray = jsonObject.getJSONArray("shake");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Shake entries carry two texts, a picture and a link, with need_login defaulting to
			// true.
			map.put("text1", json.getString("text1"));
			map.put("text2", json.getString("text2"));
			map.put("pic", json.getString("pic"));
			map.put("link", json.getString("link"));
			if (json.has("need_login")) {
				map.put("need_login", json.getBoolean("need_login"));
			}else{
				map.put("need_login", true);
			}
			shakes.add(map);
		}
		// tehui uses the shake layout and fills specials.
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
			}else{
				map.put("need_login", true);
			}
			specials.add(map);
		}
		
		jsonArray = jsonObject.getJSONArray("icon");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pic", json.getString("pic"));
			// An icon that lacks isopen gets isopen true.
			if (json.has("isopen")) {
				map.put("isopen", json.getBoolean("isopen"));
			}else{
				map.put("isopen", true);
			}
			icons.add(map);
		}

		jsonArray = jsonObject.getJSONArray("compose");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json.getInt("id"));
			map.put("type", json.getString("type"));
			List<Map<String, Object>> template = new ArrayList<Map<String, Object>>();
			// The nested data array of each compose entry becomes a list of maps stored under data
			// in that entry's map; an empty data array gives an empty list.
			JSONArray data = json.getJSONArray("data");
			for (int f = 0; f < data.length(); f++) {
				JSONObject jsonObjectTem =  data.getJSONObject(f);
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("img", jsonObjectTem.getString("img"));
				temp.put("link", jsonObjectTem.getString("link"));
				temp.put("title", jsonObjectTem.getString("title"));
				 // Nested items use the key islogin, which defaults to true when absent.
				 if(jsonObjectTem.has("islogin"))
				 {
					 temp.put("islogin",jsonObjectTem.getBoolean("islogin"));
				 }else{
					 temp.put("islogin", true);
				 }
				template.add(temp);
			}
			map.put("data",template);
			composes.add(map);
		}
		
		// The new instance receives all seven lists only here, after every section has parsed.
		freshHome.setNotices(notices);
		freshHome.setFlashSales(flashSales);
		freshHome.setSliders(sliders);
		freshHome.setShakes(shakes);
		freshHome.setSpecials(specials);
		freshHome.setIcons(icons);
		freshHome.setComposes(composes);
		return freshHome;
	}

	/**
	 * The getters return the stored lists, so changes a caller makes to them show up in this
	 * object.
	 */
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
	/**
	 * Setters replace the list reference and do not copy the list.
	 */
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
}
