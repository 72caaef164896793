/*
 * Holds one subject entry read from a JSON object: two text strings, a picture, a link and a
 * needLogin flag. parseEntity fills this object in place and returns it.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Subject extends BaseBean<Subject> {

	public String text1;
	public String text2;
	public String pic;
	public String link;

	public boolean needLogin;

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	@Override
	public Subject parseEntity(JSONObject entity) throws NetRequestException,
			JSONException {
		// text1, text2, pic and link are required; getString throws JSONException when one is
		// missing, leaving fields read before it already set.
		this.text1 = entity.getString("text1");
		this.text2 = entity.getString("text2");
		this.pic = entity.getString("pic");
		this.link = entity.getString("link");
		// need_login is optional and defaults to true when absent, so an entry must send false to
		// drop the login requirement; a present value that getBoolean cannot read as a boolean
		// throws.
		if (entity.has("need_login")) {
			this.needLogin = entity.getBoolean("need_login");
		} else {
			this.needLogin = true;
		}
		return this;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
