/*
 * Parses an event detail response into the event's extras and its comment list. parseEntity calls
 * BaseBean.extractData, then gets the data object from parseData. It passes data.extras to
 * EventsExtras and turns each element of data.data into an EventsComment. Each comment then gets
 * its "pics" URL list and any "reply_to" fields copied onto it.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsInfo extends ListBaseBean<EventsInfo> {

	public EventsExtras	extras;

	public ArrayList<EventsComment>	comments;

	public ArrayList<EventsComment> getComments() {
		return comments;
	}

	public EventsExtras getExtras() {
		return extras;
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * The "data" array must be present, because a missing one makes comments.length() throw
	 * NullPointerException. Each comment also needs a "pics" array, or getJSONArray throws
	 * JSONException.
	 */
	@Override
	public EventsInfo parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		BaseBean.extractData(entity);
		JSONObject data = this.parseData(entity);
		extras = new EventsExtras();
		extras.parseEntity(data.optJSONObject("extras"));
		JSONArray comments = data.optJSONArray("data");
		this.comments = new ArrayList<>();
		for (int i = 0; i < comments.length(); i++) {
			EventsComment comment = new EventsComment();
			comment.parseEntity(comments.optJSONObject(i));
			ArrayList<String> newPhotos = new ArrayList<>();
			for (int j = 0;j<comments.optJSONObject(i).getJSONArray("pics").length();j++) {
				newPhotos.add(comments.optJSONObject(i).getJSONArray("pics").getString(j));
			}
			comment.setImages(newPhotos);
			// Reply fields are set only when "reply_to" exists and is not JSON null; otherwise
			// they stay at the comment's defaults.
			if (comments.optJSONObject(i).has("reply_to")&&!comments.optJSONObject(i).isNull("reply_to")) {
				JSONObject reply = comments.optJSONObject(i).getJSONObject("reply_to");
				comment.setReplyId(reply.optInt("id"));
				comment.setReplyUid(reply.optInt("uid"));
				comment.setReplyAvatar(reply.optString("avatar"));
				comment.setReplyNickname(reply.optString("nickname"));
				comment.setReplyTime(reply.optString("time"));
				comment.setReplyText(reply.optString("content"));	
			}
			this.comments.add(comment);
		}
		return this;
	}

	public void setComments(ArrayList<EventsComment> comments) {
		this.comments = comments;
	}

	public void setExtras(EventsExtras extras) {
		this.extras = extras;
	}

}
