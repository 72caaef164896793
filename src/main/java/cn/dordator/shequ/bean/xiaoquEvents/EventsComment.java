/*
 * Holds one comment on an event and fills part of it from JSON in parseEntity, which reads the id,
 * author, avatar, text, time and delete flag and returns this instance. The reply fields, image
 * list and counts are set only through their setters, so after a parse they keep their defaults
 * unless a caller assigns them.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventsComment extends BaseBean<EventsComment> {
	public int uid;
	public String nickname;// 作者昵称
	public String avatar;
	public String text;// 评论
	public long time;// 评论时间
	/**
	 * Stays null until setImages is called, because parseEntity does not read images.
	 */
	public ArrayList<String> images;
	public int replyCount;// 回复数量
	public int likeCount;// 喜欢数量
	public String replyText;
	public String replyNickname;
	public String replyAvatar;
	/**
	 * A String, while the comment's own time is a long read with optLong.
	 */
	public String replyTime;
	public boolean isDelete;// 删除状态
	public int replyId;
	public int replyUid;

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public void setReplyUid(int replyUid) {
		this.replyUid = replyUid;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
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

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public String getReplyAvatar() {
		return replyAvatar;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getReplyText() {
		return replyText;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public int getLikeCount() {
		return likeCount;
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


	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public void setReplyAvatar(String replyAvatar) {
		this.replyAvatar = replyAvatar;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public EventsComment parseEntity(JSONObject object)
			throws NetRequestException {
		// Absent keys give defaults: 0 for id, uid and time, false for is_delete, and an empty
		// string for nickname, avatar and text.
		id = object.optInt("id");
		this.setUid(object.optInt("uid"));
		this.setNickname(object.optString("nickname"));
		this.setAvatar(object.optString("avatar"));
		this.setText(object.optString("text"));
		this.setTime(object.optLong("time"));
		// isDelete is the only flag read here; replyId, replyUid, replyCount and likeCount stay 0
		// on a fresh object.
		this.setDelete(object.optBoolean("is_delete"));
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
