/*
 * A single expert category that holds only a title. AskExpertList uses it for both of its category
 * lists.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * 专家分类
 */
public class AskExpertTypeBean extends Entity {

	@EntityDescribe(name = "title")
	public String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
