/*
 * Holds one life-service category, a name and a link, read from a JSON object.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCate extends BaseBean<LifeCate> {

	public String name;
	public String link;

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	@Override
	public LifeCate parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		// optString turns a missing name or link into an empty string, so neither field is null
		// after parsing; the same instance is returned for chaining.
		this.name = json.optString("name");
		this.link = json.optString("link");
		return this;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
