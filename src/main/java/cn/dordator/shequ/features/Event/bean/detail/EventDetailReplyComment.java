/*
 * The comment that a reply points to, nested under reply_to, with avatar, nickname, uid, time and
 * content. EventDetailComment.getReplyTo creates an empty one when none was read, so these fields
 * can be null or zero.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class EventDetailReplyComment extends Entity {
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "uid")
	public int uid;
	/**
	 * time is a long, matching EventDetailComment.time.
	 */
	@EntityDescribe(name = "time")
	public long time;
	@EntityDescribe(name = "content")
	public String content;

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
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

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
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
}
