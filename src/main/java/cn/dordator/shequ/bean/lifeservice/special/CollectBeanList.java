/*
 * Parses a list response into CollectBean objects plus a recommended flag. parseEntity first
 * passes the whole response to BaseBean.checkResponse, then reads the entries through parseList
 * and the flag from data.extras.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBeanList extends ListBaseBean<CollectBeanList> {
	public ArrayList<CollectBean> beans;
	public boolean recommended;

	public ArrayList<CollectBean> getBeans() {
		return beans;
	}

	public boolean isRecommended() {
		return recommended;
	}

	@Override
	public CollectBeanList parseEntity(JSONObject json)
			throws NetRequestException, JSONException {
		BaseBean.checkResponse(json);
		JSONObject data = json.optJSONObject("data");
		// beans is replaced before the data check, so a response without a data object yields an
		// empty list, never null, and leaves recommended as it was.
		beans = new ArrayList<CollectBean>();
		if (data == null) {
			return this;
		}
		JSONArray list = parseList(json, "");
		for (int i = 0; i < list.length(); i++) {
			CollectBean bean = new CollectBean();
			// getJSONObject throws a JSONException when an entry is not an object, which aborts
			// the whole parse.
			JSONObject obj = list.getJSONObject(i);
			bean.parseEntity(obj);
			beans.add(bean);
		}
		JSONObject extras = data.optJSONObject("extras");
		if (extras != null) {
			// The flag comes from the key tuijian; when extras is missing, the earlier value is
			// kept, which is false on a new instance.
			this.recommended = extras.optBoolean("tuijian");
		}
		return this;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setBeans(ArrayList<CollectBean> beans) {
		this.beans = beans;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
