/*
 * Parses one first-level category from a JSON object: its name, the inherited id and its index. It
 * also builds a list of second-level categories from the "children" array, each parsed by
 * FreshSecondCate.parseEntity.
 */
package cn.dordator.shequ.bean.freshcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshFirstCate extends ListBaseBean<FreshFirstCate> {
	public String name;
	public int index;

	public ArrayList<FreshSecondCate> children;

	/************************ getter and setter *******************************/
	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList<FreshSecondCate> getChildren() {
		return children;
	}

	@Override
	public FreshFirstCate parseEntity(JSONObject object)
			throws NetRequestException, JSONException {
		// optString and optInt fall back to an empty string and 0 when a key is absent, so missing
		// scalar fields do not throw here.
		this.name = object.optString("name");
		this.id = object.optInt("id");
		this.index = object.optInt("index");
		JSONArray childArray = object.optJSONArray("children");
		// children is always replaced by a new list, which stays empty when "children" is absent.
		// After parsing, callers can iterate it without a null check.
		this.children = new ArrayList<FreshSecondCate>();
		if (childArray != null) {
			for (int i = 0; i < childArray.length(); i++) {
				FreshSecondCate tempCate = new FreshSecondCate();
				tempCate.parseEntity(childArray.optJSONObject(i));
				this.children.add(tempCate);
			}
		}
		return this;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setChildren(ArrayList<FreshSecondCate> children) {
		this.children = children;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
