/*
 * One comment on an event, with author details, text, pictures, star rating, a deleted flag and a
 * nested reply_to comment. Each field is tagged with its response key.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;

public class EventDetailComment extends Entity {
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "xq")
	public String xq;
	@EntityDescribe(name = "uid")
	public int uid;
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "url")
	public String url;
	@EntityDescribe(name = "big_pic")
	public String bigPic;
    @EntityDescribe(name = "text")
	public String text;
	@EntityDescribe(name = "time")
	public long time;
	/**
	 * getPics returns this list itself, not a copy, so changes made through it alter this comment.
	 */
	@EntityDescribe(name = "pics")
	public ArrayList<String> pics;
	@EntityDescribe(name = "reply_to")
	public EventDetailReplyComment replyTo;
	@EntityDescribe(name = "stars")
	public int stars;
	@EntityDescribe(name = "is_delete")
	public boolean isDeleted;

	public String getBigPic() {
		return bigPic;
	}

	/**
	 * When no reply was read, the first call stores a new empty EventDetailReplyComment, so later
	 * calls return that same object. Its strings are null and its uid and time are zero. Because
	 * this getter never returns null, test the reply's fields rather than the reference to tell
	 * whether a reply exists.
	 */
	public EventDetailReplyComment getReplyTo() {
		if (replyTo == null) {
			replyTo = new EventDetailReplyComment();
		}
		return replyTo;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getStars() {
		return stars;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public int getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public String getXq() {
		return xq;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setReplyTo(EventDetailReplyComment replyTo) {
		this.replyTo = replyTo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setXq(String xq) {
		this.xq = xq;
	}
}
