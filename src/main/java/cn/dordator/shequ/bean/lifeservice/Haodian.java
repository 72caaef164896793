package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Haodian extends BaseBean<Haodian> {

	public String text1;
	public String text2;
	public String pic;
	public String type;
	public String link;
	/**
	 * parseEntity sets this to true when the response has no "need_login" key.
	 */
	public boolean needLogin;

	public String getLink() {
		return link;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @return the text1
	 */
	public String getText1() {
		return text1;
	}

	/**
	 * @return the text2
	 */
	public String getText2() {
		return text2;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	/**
	 * Every key except need_login is required and throws JSONException when missing. need_login
	 * defaults to true when absent, so login is required unless the server sends false.
	 */
	@Override
	public Haodian parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		this.id = json.getInt("id");
		this.text1 = json.getString("text1");
		this.text2 = json.getString("text2");
		this.pic = json.getString("pic");
		this.type = json.getString("type");
		this.link = json.getString("link");
		// 登陆验证
		if (json.has("need_login"))
			this.needLogin = json.getBoolean("need_login");
		else
			this.needLogin = true;
		return this;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * @param text1
	 *            the text1 to set
	 */
	public void setText1(String text1) {
		this.text1 = text1;
	}

	/**
	 * @param text2
	 *            the text2 to set
	 */
	public void setText2(String text2) {
		this.text2 = text2;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
