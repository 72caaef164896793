/*
 * Holds one ask result bound by EntityDescribe to its JSON keys: a topic, the creating user,
 * highlight data, a view total, an album of media, content and a title, each with a getter and
 * setter.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskMediaBean;
import cn.dordator.shequ.bean.ask.AskTopicBean;
import cn.dordator.shequ.bean.ask.AskUserBean;
import cn.dordator.shequ.bean.common.HighLightBean;

import java.util.List;

public class AggregationAsk extends Entity {
	/**
	 * askTopic, createUser and highLight are nested beans from the ask and common packages, bound
	 * to ask_topic, create_user and high_light.
	 */
	@EntityDescribe(name = "ask_topic")
	public AskTopicBean askTopic;
	/**
	 * askUserType is stored as an int code as given and is 0 until set.
	 */
	@EntityDescribe(name = "ask_user_type")
	public int askUserType;
	@EntityDescribe(name = "create_user")
	public AskUserBean createUser;
	@EntityDescribe(name = "high_light")
	public HighLightBean highLight;
	/**
	 * totalView is kept as a string, so callers format or parse it themselves.
	 */
	@EntityDescribe(name = "total_view")
	public String totalView;
	/**
	 * albumList is null until assigned, and the getter returns it unchanged.
	 */
	@EntityDescribe(name = "album_list")
	public List<AskMediaBean> albumList;
	@EntityDescribe(name = "content")
	public String content;
	@EntityDescribe(name = "title")
	public String title;

	public AskTopicBean getAskTopic() {
		return askTopic;
	}

	public int getAskUserType() {
		return askUserType;
	}

	public AskUserBean getCreateUser() {
		return createUser;
	}

	public HighLightBean getHighLight() {
		return highLight;
	}

	public List<AskMediaBean> getAlbumList() {
		return albumList;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalView() {
		return totalView;
	}

	public void setAskTopic(AskTopicBean askTopic) {
		this.askTopic = askTopic;
	}

	public void setAskUserType(int askUserType) {
		this.askUserType = askUserType;
	}

	public void setCreateUser(AskUserBean createUser) {
		this.createUser = createUser;
	}

	public void setHighLight(HighLightBean highLight) {
		this.highLight = highLight;
	}

	public void setTotalView(String totalView) {
		this.totalView = totalView;
	}

	public void setAlbumList(List<AskMediaBean> albumList) {
		this.albumList = albumList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
