/*
 * Pairs a title with a subtitle for a search category, set through the constructor or the setters.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;

public class CommonSearchCate extends Entity {

	public String title;

	public String subtitle;

	public CommonSearchCate(String title, String subtitle) {
		super();
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
