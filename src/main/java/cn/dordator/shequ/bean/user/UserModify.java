package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 更改用户信息Bean
 */
public class UserModify extends Entity implements Serializable {

	public static final long serialVersionUID = 1L;

	@EntityDescribe(name = "uid")
	public int userId;

	@EntityDescribe(name = "avatar")
	public String avatar;

	@EntityDescribe(name = "nickname")
	public String nickname;

	@EntityDescribe(name = "phone")
	public String phone;

	@EntityDescribe(name = "note")
	public String note;

	/**
	 * Has no annotation, so only setHobbies fills it. getHobbiesText needs it to be non-null.
	 */
	public String[] hobbies;

	@EntityDescribe(name = "gender")
	public int gender;

	@EntityDescribe(name = "marry")
	public int marry;

	/**
	 * @return the genderText
	 */
	public String getGenderText() {
		// A value of 1 gives "男" and 2 gives "女". Any other value, including the default 0, gives
		// "请选择".
		String genderText = getGender() == 1 ? "男" : "请选择";
		genderText = getGender() == 2 ? "女" : genderText;
		return genderText;
	}

	/**
	 * @return the marryText
	 */
	public String getMarryText() {
		// Values 1, 2 and 3 map to the three texts. Any other value, including 0, gives "请选择".
		String marryText = getMarry() == 1 ? "未婚" : "请选择";
		marryText = getMarry() == 2 ? "已婚" : marryText;
		marryText = getMarry() == 3 ? "已育" : marryText;
		return marryText;
	}

	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @return the marry
	 */
	public int getMarry() {
		return marry;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the hobbies
	 */
	public String[] getHobbies() {
		return hobbies;
	}

	/**
	 * @return the hobbies text, cut to at most nine characters
	 */
	public String getHobbiesText() {
		StringBuffer sb = new StringBuffer();
		// Joins the hobbies with "、" and puts no separator after the last one. An empty array
		// returns "".
		for (int i = 0; i < this.getHobbies().length; i++) {
			if (i != (this.getHobbies().length - 1)) {
				sb.append(this.getHobbies()[i] + "、");
			} else
				sb.append(this.getHobbies()[i]);
		}
		if (sb.length() == 0)
			return "";
		String str = sb.toString();
		// Cuts the text to its first 9 characters. For example, 篮球、足球、游泳、读书 (11 characters) first
		// becomes 篮球、足球、游泳、.
		if (str.length() >= 9) {
			str = sb.toString().substring(0, 9);
			// If the cut ends on a separator, that separator is dropped, so the example above ends
			// as 篮球、足球、游泳 (8 characters).
			if (str.endsWith("、"))
				str = sb.toString().substring(0, 8);
		}
		return str;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * @param marry
	 *            the marry to set
	 */
	public void setMarry(int marry) {
		this.marry = marry;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setHobbies(String[] checkedValues) {
		this.hobbies = checkedValues;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

}
