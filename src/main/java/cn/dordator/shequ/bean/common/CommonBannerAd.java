/*
 * Holds one banner advert: its title, cover image URL and app link, plus a login flag. The flag is
 * kept as an int field but exposed through boolean accessors.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CommonBannerAd extends Entity {

	@EntityDescribe(name = "title")
	public String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@EntityDescribe(name = "cover_image_url")
	public String coverImageUrl;

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	@EntityDescribe(name = "app_link")
	public String appLink;

	public String getAppLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	/**
	 * Stored as an int to match the "is_login" value; setLogin writes 1 or 0.
	 */
	@EntityDescribe(name = "is_login")
	public int isLogin;

	/**
	 * Only an exact 1 counts as true, so 0, 2 or -1 all read as false.
	 */
	public boolean isLogin() {
		return isLogin == 1;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin ? 1 : 0;
	}

}
