/*
 * Holds one shop label: a title, a description, a logo, and a link given in two forms, linkWcm and
 * linkApp, with linkTitle beside them. All six fields are public strings tagged with
 * @EntityDescribe keys, and the accessors only read or assign them.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopActiveLabel extends Entity {
	@EntityDescribe(name = "title")
	public String title;
	/**
	 * link_wcm and link_app are separate keys, so a label may carry one, both or neither. Each is
	 * null when not set.
	 */
	@EntityDescribe(name = "link_wcm")
	public String linkWcm;
	@EntityDescribe(name = "link_app")
	public String linkApp;
	@EntityDescribe(name = "description")
	public String description;
	@EntityDescribe(name = "link_title")
	public String linkTitle;
	@EntityDescribe(name = "logo")
	public String logo;

	public String getDescription() {
		return description;
	}

	public String getLinkApp() {
		return linkApp;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getLinkWcm() {
		return linkWcm;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLinkApp(String linkApp) {
		this.linkApp = linkApp;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public void setLinkWcm(String linkWcm) {
		this.linkWcm = linkWcm;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
