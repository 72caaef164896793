/*
 * Represents one event participant, filled by parseEntity from a JSON object. Every key is read
 * with an optX lookup, so a missing key gives 0 or an empty string instead of an error.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONObject;

public class EventsMember extends BaseBean<EventsMember> {
	
	public String nickname;
	
	public String avatar;
	
	public int uid;
	
	public long time;
	

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public long getTime() {
		return time;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * entity must be non-null, since optInt is called on it directly. "time" is read as a long.
	 */
	@Override
	public EventsMember parseEntity(JSONObject entity)
			throws NetRequestException {
		this.uid = entity.optInt("uid");
		this.nickname = entity.optString("nickname");
		this.avatar = entity.optString("avatar");
		this.time = entity.optLong("time");
		return this;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
	

}
