/*
 * Holds one shop review: the reviewer, a double score, the text, the shop's reply, images and
 * flags. Fields tagged with @EntityDescribe keys sit beside one untagged field, selected, which
 * starts false. VIP status is stored as an int but exposed through boolean accessors, which
 * convert in both directions.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class ShopComment extends Entity {

	@EntityDescribe(name = "user_id")
	public int userId;
	@EntityDescribe(name = "user_name")
	public String userName;
	/**
	 * The key is spelled avater_url while the field is avatarUrl. The annotation, not the field
	 * name, decides which key this field is tied to.
	 */
	@EntityDescribe(name = "avater_url")
	public String avatarUrl;
	/**
	 * score is a double here, unlike the string score on Shop.
	 */
	@EntityDescribe(name = "score")
	public double score;
	@EntityDescribe(name = "content")
	public String content;
	@EntityDescribe(name = "shop_reply")
	public String shopReply;
	@EntityDescribe(name = "xiaoqu_name")
	public String xiaoquName;
	/**
	 * isExcellent and isConsume are booleans, so they stay false when never set.
	 */
	@EntityDescribe(name = "is_excellent")
	public boolean isExcellent;
	@EntityDescribe(name = "is_consume")
	public boolean isConsume;
	@EntityDescribe(name = "create_at")
	public String createAt;
	@EntityDescribe(name = "image_list")
	public List<String> imageList;
	/**
	 * Stored as an int. setVip writes 1 for true and 0 for false, and isVip() returns true only
	 * for exactly 1, so a stored 2 reads as false.
	 */
	@EntityDescribe(name = "is_vip")
	public int isVip;
	@EntityDescribe(name = "create_user_ip_location")
	public String createUserIpLocation;

	public boolean selected = false;
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip?1:0;
	}

	public void setXiaoquName(String xiaoquName) {
		this.xiaoquName = xiaoquName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getCreateUserIpLocation() {
		return createUserIpLocation;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public String getContent() {
		return content;
	}

	public double getScore() {
		return score;
	}

	public String getShopReply() {
		return shopReply;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}

	public boolean isConsume() {
		return isConsume;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isExcellent() {
		return isExcellent;
	}

	public boolean isVip() {
		return isVip==1;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setConsume(boolean isConsume) {
		this.isConsume = isConsume;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setCreateUserIpLocation(String createUserIpLocation) {
		this.createUserIpLocation = createUserIpLocation;
	}

	public void setExcellent(boolean isExcellent) {
		this.isExcellent = isExcellent;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setShopReply(String shopReply) {
		this.shopReply = shopReply;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
