/*
 * A template item made of a type string and a list of ComposeData entries, each with an image,
 * title, link and login flag read through its annotations. setDataFromJson runs the inherited
 * parse first, which hands the annotated fields to populate. It then rebuilds items from the
 * reply's "data" array.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板组合属性item
 */
public class Compose extends Entity {

	public static class ComposeData extends Entity {
		@EntityDescribe(name = "img", needOpt = true)
		public String imageUrl;
		@EntityDescribe(name = "title", needOpt = true)
		public String title;
		@EntityDescribe(name = "link", needOpt = true)
		public String link;
		@EntityDescribe(name = "islogin", needOpt = true)
		public boolean loginRequired;
		
		public String getImageUrl() {
			return imageUrl;
		}

		public String getLink() {
			return link;
		}

		public boolean isLoginRequired() {
			return loginRequired;
		}

		public String getTitle() {
			return title;
		}

	}
	
	public List<ComposeData> getItems() {
		return items;
	}

	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	@EntityDescribe(name = "type", needOpt = true)
	public String type;
	
	public List<ComposeData> items;
	
	/**
	 * Not annotated and not read from JSON, so it stays false until setEnabled is called.
	 */
	public boolean enabled;
	
	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		super.setDataFromJson(jsonObject);
		// A new list is made on every call, so parsing again replaces the earlier items. A missing
		// or non-array "data" leaves items empty rather than null, because optJSONArray returns
		// null and the loop is skipped.
		items = new ArrayList<ComposeData>();
		JSONArray dataArray = jsonObject.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				ComposeData composeData = new ComposeData();
				// getJSONObject throws JSONException when an element is not an object. That ends
				// the parse, and the items added before it stay in the list.
				composeData.setDataFromJson(dataArray.getJSONObject(i));
				items.add(composeData);
			}
		}

	}

}
