/*
 * Holds one shop comment read from a JSON object: the author's id, nickname, avatar and level, the
 * comment text, an optional reply, a time value, a clickable flag and a list of picture strings.
 * parseEntity fills this same object in place and returns it, so a call can be chained after
 * construction. The setters let other code change any field after parsing.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopComment extends BaseBean<ShopComment> {

	public String avatar;
	public String text;
	public ArrayList<String> pics;
	public String reply;
	public String nickname;
	public int level;
	public long time;
	/**
	 * Starts true, but parseEntity overwrites it from the required "clickable" key, so the default
	 * only holds for objects built by hand.
	 */
	public boolean clickable = true;
	public int userId;

	public String getAvatar() {
		return avatar;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getReply() {
		return reply;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isClickable() {
		return clickable;
	}

	@Override
	public ShopComment parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		// Each key read with a get method is required: a missing or mistyped key throws
		// JSONException, and fields assigned before that point keep their new values, leaving the
		// object partly filled.
		this.id = entity.getInt("id");
		this.userId = entity.getInt("uid");
		this.level = entity.getInt("level");
		this.clickable = entity.getBoolean("clickable");
		this.time = entity.getLong("time");
		this.nickname = entity.getString("nickname");
		this.avatar = entity.getString("avatar");
		this.text = entity.getString("text");
		// reply is the only optional text key here; when it is absent, optString returns an empty
		// string rather than throwing.
		this.reply = entity.optString("reply");

		// The pics array is required as well, and a new list replaces any earlier one on each
		// parse; elements are added in order, so ["a.jpg","b.jpg"] gives a two-item list in that
		// order.
		JSONArray pics = entity.getJSONArray("pics");
		if (pics != null) {
			this.pics = new ArrayList<String>();
			for (int i = 0; i < pics.length(); i++) {
				this.pics.add(pics.getString(i));
			}
		}
		return this;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
