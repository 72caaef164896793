/*
 * Holds one question record: the creating user's id, the topic it belongs to, and its own title
 * and body text. Each value sits in a public field with a matching getter and setter, and each
 * field is tagged through EntityDescribe with a snake_case key name.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskQuestion extends Entity {
	@EntityDescribe(name = "create_user_id")
	public int createUserId;
	@EntityDescribe(name = "topic_id")
	public int topicId;
	/**
	 * Kept next to topicId, so both the topic's id and its title travel with the question.
	 */
	@EntityDescribe(name = "topic_title")
	public String topicTitle;
	@EntityDescribe(name = "title")
	public String title;
	@EntityDescribe(name = "content")
	public String content;

	public int getCreateUserId() {
		return createUserId;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
