/*
 * Holds one published shop item: a title, a cover image URL, a summary and begin and end times,
 * all kept as plain strings with no parsing or checks. Each public field carries an EntityDescribe
 * name in snake_case form, and the getters and setters read and write those same fields directly.
 */
package cn.dordator.shequ.bean.lifeservice.shoppublish;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopPublish extends Entity {
	public String getBeginAt() {
		return beginAt;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getEndAt() {
		return endAt;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	@EntityDescribe(name = "title")
	public String title;

	@EntityDescribe(name = "cover_image_url")
	public String coverImageUrl;

	@EntityDescribe(name = "summary")
	public String summary;

	/**
	 * Begin and end stay as raw strings, so nothing here compares them or checks their order.
	 */
	@EntityDescribe(name = "begin_at")
	public String beginAt;

	@EntityDescribe(name = "end_at")
	public String endAt;

	public void setBeginAt(String beginAt) {
		this.beginAt = beginAt;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
