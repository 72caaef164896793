/*
 * Holds one advertisement bound by EntityDescribe to its JSON keys, with getters and setters, and
 * picks which image URL to show.
 */
package cn.dordator.shequ.bean.advertisement;

import android.text.TextUtils;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class Advertisement extends Entity {
	/**
	 * pic has no getter of its own; it is read only through getImageUrl as the fallback image.
	 */
	@EntityDescribe(name = "pic")
	public String pic;
	@EntityDescribe(name = "path")
	public String path;
	@EntityDescribe(name = "app_link")
	public String appLink;
	/**
	 * isLogin is stored as an int read from is_login and is 0 until set.
	 */
	@EntityDescribe(name = "is_login")
	public int isLogin;
	@EntityDescribe(name = "images")
	public String images;
	@EntityDescribe(name = "special_restrictions")
	public String specialRestrictions;
	@EntityDescribe(name="app_id")
	public String appId;

	public String getAppId() {
		return appId;
	}

	public String getAppLink() {
		return appLink;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Prefers images and falls back to pic, because TextUtils.isEmpty is true for both null and
	 * zero-length text; the result can still be null when pic is unset.
	 */
	public String getImageUrl() {
		if (TextUtils.isEmpty(images)) {
			return pic;
		}
		return images;
	}

	public String getSpecialRestrictions() {
		return specialRestrictions;
	}

	public void setAppId(String app_id) {
		this.appId = app_id;
	}

	public void setAppLink(String app_link) {
		this.appLink = app_link;
	}

	public void setIsLogin(int is_login) {
		this.isLogin = is_login;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setSpecialRestrictions(String special_restrictions) {
		this.specialRestrictions = special_restrictions;
	}
}
