/*
 * Parses a participant list response into EventsMember objects. It calls BaseBean.extractData
 * first, then parseData yields the data object, and each element of that object's "data" array
 * becomes one member.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsMemberList extends ListBaseBean<EventsMemberList> {

	public ArrayList<EventsMember> members;

	public ArrayList<EventsMember> getMembers() {
		return members;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public EventsMemberList parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		BaseBean.extractData(entity);
		JSONObject data = this.parseData(entity);
		// The payload may omit the "data" array when there are no participants. A
		// missing one yields an empty list.
		JSONArray memberlist = data.optJSONArray("data");
		// members is rebuilt on every parse, which replaces any list set earlier through
		// setMembers.
		members = new ArrayList<EventsMember>();
		for (int i = 0; memberlist != null && i < memberlist.length(); i++) {
			EventsMember member = new EventsMember();
			member.parseEntity(memberlist.optJSONObject(i));
			members.add(member);
		}
		return this;
	}

	public void setMembers(ArrayList<EventsMember> members) {
		this.members = members;
	}

}
