/*
 * Top-level job category parsed from JSON together with its nested BlueChildCate list; parseEntity
 * builds each child by calling that child's own parseEntity on the matching array element.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueParentCate extends BaseBean<BlueParentCate> {
	public String name;
	public LinkedList<BlueChildCate> children;

	public String getName() {
		return name;
	}

	public LinkedList<BlueChildCate> getChildren() {
		return children;
	}

	@Override
	public BlueParentCate parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		this.id = jo.optInt("id");
		this.name = jo.optString("name");
		// If children is absent or not an array, optJSONArray gives null and the children field
		// keeps whatever value it already had, null for a fresh object.
		JSONArray ja = jo.optJSONArray("children");
		if (ja != null) {
			children = new LinkedList<BlueChildCate>();
			for (int i = 0; i < ja.length(); i++) {
				BlueChildCate cate = new BlueChildCate();
				cate.parseEntity(ja.optJSONObject(i));
				children.add(cate);
			}
		}
		return this;
	}

	public void setChildren(LinkedList<BlueChildCate> children) {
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
