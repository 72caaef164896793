/*
 * Minimal coupon summary with id, title, picture and download count; parseEntity reads all four
 * with get methods and returns this.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeCoupons extends BaseBean<LifeCoupons> {

	public String title;
	public String pic;
	public int downloads;

	public String getTitle() {
		return title;
	}

	public int getDownloads() {
		return downloads;
	}

	public String getPic() {
		return pic;
	}

	@Override
	public LifeCoupons parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		// A missing or unconvertible key throws JSONException, and fields read before it stay
		// assigned, such as id and downloads when "pic" is absent.
		this.id = json.getInt("id");
		this.downloads = json.getInt("downloads");
		this.pic = json.getString("pic");
		this.title = json.getString("title");
		return this;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
