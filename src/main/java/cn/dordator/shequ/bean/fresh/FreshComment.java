/*
 * Holds one comment: the author's uid, nickname, avatar and level, an int time, the text, a reply
 * with its shop id, and an array of image strings, each behind plain accessors.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

public class FreshComment extends Entity implements Serializable {

	public static final long serialVersionUID = 1L;

	@EntityDescribe(name = "uid")
	public int userId;
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "level")
	public int level;
	@EntityDescribe(name = "time")
	public int time;
	@EntityDescribe(name = "text")
	public String text;
	@EntityDescribe(name = "reply")
	public String reply;
	/**
	 * Among the tags here, only this field carries needOpt = true.
	 */
	@EntityDescribe(name = "reply_shop_id", needOpt = true)
	public int replyShopId;
	public String[] images;

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String[] getImages() {
		return images;
	}

	public String getReply() {
		return reply;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getReplyShopId() {
		return replyShopId;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}

	public int getUserId() {
		return userId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplyShopId(int replyShopId) {
		this.replyShopId = replyShopId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
