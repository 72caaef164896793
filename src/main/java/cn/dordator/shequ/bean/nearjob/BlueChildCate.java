/*
 * Leaf job category read from a JSON id and name; toJson returns null, so it does not serialize
 * back.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * { "id": 1, "name": "服务员/传菜员" }
 */
public class BlueChildCate extends BaseBean<BlueChildCate> {
	public String name;

	public String getName() {
		return name;
	}

	@Override
	public BlueChildCate parseEntity(JSONObject jo)
			throws NetRequestException, JSONException {
		// Missing keys give 0 and an empty string through optInt and optString rather than
		// throwing.
		this.id = jo.optInt("id");
		this.name = jo.optString("name");
		return this;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
