/*
 * Parses an event overview response that has three lists: "all", "joins" (events joined) and
 * "publis" (events published), plus a "message" string. After BaseBean.extractData and parseData,
 * each array element is parsed into an Events and added to its matching list. Only "all" is
 * required.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListEventsNew extends ListBaseBean<ListEventsNew> {
	public ArrayList<Events>	allEvents;
	public ArrayList<Events>	joinEvents;
	public ArrayList<Events>	publishEvents;
	public String message;

	public ArrayList<Events> getAllEvents() {
		return allEvents;
	}

	public ArrayList<Events> getJoinEvents() {
		return joinEvents;
	}

	public ArrayList<Events> getPublishEvents() {
		return publishEvents;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public ListEventsNew parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		BaseBean.extractData(entity);
		JSONObject data = this.parseData(entity);
		JSONArray all = data.optJSONArray("all");
		JSONArray joins = data.optJSONArray("joins");
		JSONArray publis = data.optJSONArray("publis");
		// message is read before the "all" check, so it is set even when the parse then throws.
		message = data.optString("message");
		// All three lists are replaced before the check. A failed parse therefore leaves them
		// empty, not holding items from a previous response.
		allEvents = new ArrayList<Events>();
		joinEvents = new ArrayList<>();
		publishEvents = new ArrayList<>();
		// Only a missing "all" is reported as a JSONException. A missing "joins" or "publis" leaves
		// its list empty.
		if (all == null) {
			throw new JSONException("获取数据失败");
		}
		for (int i = 0; i < all.length(); i++) {
			Events evnt = new Events();
			evnt.parseEntity(all.optJSONObject(i));
			allEvents.add(evnt);
		}
		// The null test sits in the loop condition, so an absent array simply runs zero
		// iterations.
		for (int i = 0; joins != null && i < joins.length(); i++) {
			Events evnt = new Events();
			evnt.parseEntity(joins.optJSONObject(i));
			joinEvents.add(evnt);
		}
		for (int i = 0; publis != null && i < publis.length(); i++) {
			Events evnt = new Events();
			evnt.parseEntity(publis.optJSONObject(i));
			publishEvents.add(evnt);
		}
		return this;
	}

	public void setAllEvents(ArrayList<Events> events) {
		this.allEvents = events;
	}

	public void setJoinEvents(ArrayList<Events> joinEvents) {
		this.joinEvents = joinEvents;
	}

	public void setPublishEvents(ArrayList<Events> publishEvents) {
		this.publishEvents = publishEvents;

	}
	public void setMessage(String message){
		this.message = message;
	}
}
