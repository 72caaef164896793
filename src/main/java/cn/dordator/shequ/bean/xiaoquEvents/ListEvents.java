/*
 * Parses an event list response. After BaseBean.extractData and parseData, each element of the
 * data object's "data" array is parsed into an Events. A missing array is reported as a
 * JSONException.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListEvents extends ListBaseBean<ListEvents> {

	public ArrayList<Events> events;

	public ArrayList<Events> getEvents() {
		return events;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public ListEvents parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		BaseBean.extractData(entity);
		JSONObject data = this.parseData(entity);
		JSONArray event = data.optJSONArray("data");
		events = new ArrayList<Events>();

		// events is reset before this check, so a caller that catches the exception finds an empty
		// list, not items from an earlier parse.
		if (event == null)
			throw new JSONException("获取数据失败");

		for (int i = 0; i < event.length(); i++) {
			Events evnt = new Events();
			evnt.parseEntity(event.optJSONObject(i));
			events.add(evnt);
		}
		return this;
	}

	public void setEvents(ArrayList<Events> events) {
		this.events = events;
	}
}
