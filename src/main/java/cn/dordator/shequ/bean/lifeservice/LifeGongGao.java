package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;

/**
 * 
 * 生活服务公告
 * 
 */
public class LifeGongGao extends Entity {

	public String	content;
	public String	link;
	/**
	 * status stays 0 until it is set.
	 */
	public int		status;
	/**
	 * publishDate is stored as a plain string. No date parsing happens here.
	 */
	public String	publishDate;
	public String	title;
	/**
	 * "url" for a notice that opens its link in the browser.
	 */
	public String	type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the publishDate
	 */
	public String getPublishDate() {
		return publishDate;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param publishDate
	 *            the publishDate to set
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
