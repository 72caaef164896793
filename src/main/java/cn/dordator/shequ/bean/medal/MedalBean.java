/*
 * Holds one medal as read from a JSON object: its name, two level values, a sort position, picture
 * and link strings, a show flag, a message and share text. parseEntity fills every field directly
 * from the object and returns the same instance. compareTo orders medals by position, so a sorted
 * list runs from the lowest position upward.
 */
package cn.dordator.shequ.bean.medal;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalBean extends BaseBean<MedalBean> implements
		Comparable<MedalBean> {
	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "level")
	public int level;

	@EntityDescribe(name = "level_m")
	public int levelM;

	@EntityDescribe(name = "position")
	public int position;

	@EntityDescribe(name = "pic")
	public String pic;

	@EntityDescribe(name = "url")
	public String url;

	/**
	 * Filled from the is_show key. It is false when that key is absent, because optBoolean falls
	 * back to false.
	 */
	@EntityDescribe(name = "is_show")
	public boolean show;

	@EntityDescribe(name = "msg")
	public String message;

	@EntityDescribe(name = "title_image")
	public String titleImage;

	/**
	 * 分享内容
	 */
	@EntityDescribe(name = "share_content")
	public String shareContent;

	/**
	 * 分享链接
	 */
	@EntityDescribe(name = "share_link")
	public String shareLink;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(MedalBean another) {
		// Uses plain subtraction of positions. A medal at 3 compared with one at 5 gives -2, so
		// the medal at 3 sorts first. Equal positions give 0.
		return this.position - another.position;
	}

	public int getLevel() {
		return level;
	}

	public int getLevelM() {
		return levelM;
	}

	public String getMessage() {
		return message;
	}

	public String getPic() {
		return pic;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getUrl() {
		return url;
	}

	public boolean isShow() {
		return show;
	}

	@Override
	public MedalBean parseEntity(JSONObject object)
			throws NetRequestException, JSONException {
		// Every key is read with an opt method, so a missing key leaves 0, an empty string or
		// false instead of throwing. id is the field inherited from BaseBean.
		this.id = object.optInt("id");
		this.level = object.optInt("level");
		this.levelM = object.optInt("level_m");
		this.position = object.optInt("position");
		this.name = object.optString("name");
		this.url = object.optString("url");
		// The picture is taken from the img key, not from the pic name on the field's annotation.
		this.pic = object.optString("img");
		this.show = object.optBoolean("is_show");
		this.message = object.optString("msg");
		this.shareContent = object.optString("share_content");
		this.shareLink = object.optString("share_link");
		this.titleImage = object.optString("title_image");
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevelM(int levelM) {
		this.levelM = levelM;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

}
