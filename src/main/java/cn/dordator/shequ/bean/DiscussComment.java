/*
 * Holds one forum comment: author name, avatar and level, content and images, floor and parent,
 * reply and quote text, counters, flags, device and times. Every field has a plain setter, most
 * have getters, and none is annotated. Entity.setDataFromJson therefore fills only the inherited
 * id, type, link and t values.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;

/**
 * 论坛帖子评论实体类
 */
public class DiscussComment extends Entity {
	public String getQuote() {
		return quote;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isFollowed() {
		return followed;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public int getFloor() {
		return floor;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReplyName() {
		return replyName;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getContent() {
		return content;
	}

	public String getDevice() {
		return device;
	}

	public int getParentId() {
		return parentId;
	}

	public int getReportCount() {
		return reportCount;
	}

	public String getTime() {
		return time;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	/**
	 * null until setImages is called. The list passed in is stored itself, not copied, so callers
	 * iterating getImages must handle null.
	 */
	public ArrayList<String> images;
	/** 头像 */
	public String avatar;
	public String content;
	/**
	 * time is a String kept apart from the createTime seconds, and neither setter updates the
	 * other.
	 */
	public String time;
	public int floor;
	/**
	 * Defaults to 0 until set. Nothing here checks it against any other comment's id.
	 */
	public int parentId;
	/** 消息类型 */
	public int type;
	public String replyName;
	public String replyTo;
	public String quote;
	public String nickname;
	/** 用户等级 */
	public int userLevel;
	public int replyCount;
	/**
	 * Primitive, unlike the boxed liked field in Discuss, so an unset value reads as false rather
	 * than null.
	 */
	public boolean liked;
	public boolean followed;
	public boolean deleted;
	/**
	 * praiseCount, reportCount and replyCount are plain ints. The setters accept any value,
	 * including negatives.
	 */
	public int praiseCount;
	public int reportCount;
	public String device;
	/** 创建时间，秒 */
	public int createTime;
}
