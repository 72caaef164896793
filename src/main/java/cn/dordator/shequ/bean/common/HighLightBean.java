/*
 * Carries a name, title and content string, each tagged with its @EntityDescribe key, and exposes
 * them through plain accessors.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class HighLightBean extends Entity {

	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "title")
	public String title;

	@EntityDescribe(name = "content")
	public String content;

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
