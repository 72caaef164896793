/*
 * Holds the profile fields that can be edited. Each field except tags is tagged with an
 * @EntityDescribe key. Three helpers turn the raw values into display text: the tags become a
 * short joined string, and gender and marry become labels, with "请选择" when no known value is set.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 修改个人信息实体类
 */

public class UserModify extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "uid")
	private int userId;
	@EntityDescribe(name = "avatar")
	private String avatar;
	@EntityDescribe(name = "nickname")
	private String nickname;
	@EntityDescribe(name = "phone")
	private String phone;
	@EntityDescribe(name = "gender")
	private int gender;
	@EntityDescribe(name = "marry")
	private int marry;
	@EntityDescribe(name = "note")
	private String note;
	private String[] tags;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getMarry() {
		return marry;
	}

	public void setMarry(int marry) {
		this.marry = marry;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}


	// 标签以顿号连接，最多取前9个字符
	public String getTagsText() {
		StringBuffer tagTextBuffer = new StringBuffer();
		// Throws NullPointerException if tags was never set. An empty array gives "".
		for (int i = 0; i < this.getTags().length; i++) {
			if (i != this.getTags().length - 1) {
				tagTextBuffer.append(this.getTags()[i] + "、");
			} else {
				tagTextBuffer.append(this.getTags()[i]);
			}
		}
		String temp;
		if (tagTextBuffer.length() == 0) {
			temp = "";
		} else {
			// The cut at 9 characters can end on a separator. For example, 跑步、读书、旅行、音乐 becomes
			// "跑步、读书、旅行、", and the step below then trims it to "跑步、读书、旅行".
			temp = tagTextBuffer.toString().substring(0, Math.min(9, tagTextBuffer.length()));
			if (temp.endsWith("、")) {
				temp = temp.substring(0, temp.length() - 1);
			}
		}
		return temp;
	}

	public String getGenderText() {
		// 1 gives 男 and 2 gives 女. Any other value, including the default 0, gives 请选择.
		String genderText = this.getGender() == 1 ? "男" : "请选择";
		genderText = this.getGender() == 2 ? "女" : genderText;
		return genderText;
	}

	public String getMarryText() {
		// 1, 2 and 3 give 未婚, 已婚 and 已育. Any other value gives 请选择.
		String marryText = this.getMarry() == 1 ? "未婚" : "请选择";
		marryText = this.getMarry() == 2 ? "已婚" : marryText;
		marryText = this.getMarry() == 3 ? "已育" : marryText;
		return marryText;
	}
}
