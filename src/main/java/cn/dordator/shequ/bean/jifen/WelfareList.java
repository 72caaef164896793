/*
 * Parses a response into WelfareActivity beans: parseEntity calls BaseBean.extractData, takes the
 * rows from ListBaseBean.parseList and parses each element into a new activity.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareList extends ListBaseBean<WelfareList> {
	public ArrayList<WelfareActivity> activities;

	public ArrayList<WelfareActivity> getActivities() {
		return activities;
	}

	@Override
	public WelfareList parseEntity(JSONObject json)
			throws NetRequestException, JSONException {
		BaseBean.extractData(json);
		JSONArray rows = super.parseList(json, "");
		// A new list replaces the old one on every call, and the activities keep the row order of
		// the array.
		this.activities = new ArrayList<WelfareActivity>();
		for (int i = 0; i < rows.length(); i++) {
			WelfareActivity welfareActivity = new WelfareActivity();
			// Elements are fetched with optJSONObject, unlike the getJSONObject used in OrderList,
			// so a non-object element yields null here instead of a JSONException.
			welfareActivity.parseEntity(rows.optJSONObject(i));
			activities.add(welfareActivity);
		}
		return this;
	}

	public void setActivities(ArrayList<WelfareActivity> activities) {
		this.activities = activities;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
