/*
 * Holds one product comment as a plain data object. Each public field carries an EntityDescribe
 * tag with a snake_case name, and the getters and setters only read and write those fields.
 */
package cn.dordator.shequ.bean.lifeservice.comment;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class ShopProductComment extends Entity {

	@EntityDescribe(name = "user_id")
	public int userId;

	@EntityDescribe(name = "user_name")
	public String userName;

	/**
	 * The tag keeps the spelling "avater_url" while the field is avatarUrl, so renaming the field
	 * leaves the tag, and the pairing, untouched.
	 */
	@EntityDescribe(name = "avater_url")
	public String avatarUrl;

	@EntityDescribe(name = "score")
	public int score;

	@EntityDescribe(name = "content")
	public String content;

	@EntityDescribe(name = "shop_reply")
	public String shopReply;

	@EntityDescribe(name = "xiaoqu_name")
	public String xiaoquName;

	/**
	 * Both boolean tags keep an "is_" prefix that the fields drop, and their getters take the isX
	 * form: isExcellent and isConsume.
	 */
	@EntityDescribe(name = "is_excellent")
	public boolean excellent;

	@EntityDescribe(name = "is_consume")
	public boolean consume;

	/**
	 * createAt stays a String, so no date parsing happens here, and getCreateAt returns exactly
	 * what was stored.
	 */
	@EntityDescribe(name = "create_at")
	public String createAt;

	/**
	 * The list is stored and returned by reference, with no copy in the setter or getter, so a
	 * caller's later changes to it show up here too.
	 */
	@EntityDescribe(name = "image_list")
	public List<String> imageList;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCreateAt() {
		return createAt;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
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
		return consume;
	}

	public boolean isExcellent() {
		return excellent;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setConsume(boolean consume) {
		this.consume = consume;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setExcellent(boolean excellent) {
		this.excellent = excellent;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShopReply(String shopReply) {
		this.shopReply = shopReply;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setXiaoquName(String xiaoquName) {
		this.xiaoquName = xiaoquName;
	}

}
