/*
 * Plain holder for a user's nickname, avatar, level, points and signature; nothing in it parses
 * JSON, so values arrive through the setters or the public fields.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.Entity;

public class UserInfo extends Entity {
	public String nickname;
	public String avatar;
	/**
	 * level and points are plain ints and stay 0 until something sets them.
	 */
	public int level;
	public int points;
	public String signature;

	public String getSignature() {
		return signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getPoints() {
		return points;
	}

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
