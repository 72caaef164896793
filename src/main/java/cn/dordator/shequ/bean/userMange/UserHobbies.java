/*
 * Parses a response into two string lists: the hobbies the user has selected and the suggested
 * hobbies. parseJson hands off to parseHobbies, which fills both lists on this instance and
 * returns it. Both lists stay null until a parse has run.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户爱好
 */

public class UserHobbies extends BaseBean {

	ArrayList<String> selected;
	ArrayList<String> suggests;

	@Override
	public Object parseJson(JSONObject response) throws NetRequestException,
			JSONException {
		return parseHobbies(response);
	}

	public ArrayList<String> getSelected() {
		return selected;
	}

	public void setSelected(ArrayList<String> selected) {
		this.selected = selected;
	}

	public ArrayList<String> getSuggests() {
		return suggests;
	}

	public void setSuggests(ArrayList<String> suggests) {
		this.suggests = suggests;
	}

	/**
	 * Returns null because this bean is only read from JSON here.
	 */
	@Override
	public JSONObject toJsonObject() {
		return null;
	}

	/**
	 * 解析爱好
	 */
	public UserHobbies parseHobbies(JSONObject response)
			throws NetRequestException, JSONException {
		// Both lists are replaced with new ones on every parse, so nothing from an earlier
		// response is kept.
		JSONObject data = getResponseData(response);
		selected = new ArrayList<String>();
		// optJSONArray gives null when the key is absent, and the null check in the loop then
		// leaves the list empty.
		JSONArray selectdData = data.optJSONArray("selected");
		for (int i = 0; selectdData != null && i < selectdData.length(); i++) {
			// Each element must be a JSON string, because the cast throws ClassCastException for a
			// number or an object.
			String hobby = (String) selectdData.get(i);
			selected.add(hobby);
		}
		suggests = new ArrayList<String>();
		JSONArray suggestsData = data.optJSONArray("suggests");
		for (int i = 0; suggestsData != null && i < suggestsData.length(); i++) {
			String hobby = (String) suggestsData.get(i);
			suggests.add(hobby);
		}
		return this;
	}

}
