/*
 * Wraps a single text value, content, which is filled through its EntityDescribe name and read or
 * written through plain accessors.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class VolunteerJoinCheckData extends Entity {
	@EntityDescribe(name = "content")
	public String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
