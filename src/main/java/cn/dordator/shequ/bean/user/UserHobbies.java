package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the "selected" and "suggests" hobby lists of the response data.
 */
public class UserHobbies extends BaseBean<UserHobbies> {

	public ArrayList<String> selected;
	public ArrayList<String> suggests;

	public ArrayList<String> getSelected() {
		return selected;
	}

	public ArrayList<String> getSuggests() {
		return suggests;
	}

	@Override
	public UserHobbies parseEntity(JSONObject obj) throws NetRequestException,
			JSONException {
		// A missing "selected" or "suggests" array leaves its list empty. Every element must be
		// a string, or the cast below throws.
		JSONObject jsonData = extractData(obj);
		// Each parse replaces both lists rather than appending to them.
		selected = new ArrayList<String>();
		JSONArray s = jsonData.optJSONArray("selected");
		for (int i = 0; s != null && i < s.length(); i++) {
			String item = (String) s.get(i);
			selected.add(item);
		}
		suggests = new ArrayList<String>();
		JSONArray ss = jsonData.optJSONArray("suggests");
		for (int i = 0; ss != null && i < ss.length(); i++) {
			String item = (String) ss.get(i);
			suggests.add(item);
		}
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void setSelected(ArrayList<String> selected) {
		this.selected = selected;
	}

	public void setSuggests(ArrayList<String> suggests) {
		this.suggests = suggests;
	}

}
