/*
 * Holds one entry of a featured-shop list. GoodShopList creates one per array element and calls
 * parseEntity, which reads id, title, summary, pic and time with opt methods, so absent keys yield
 * 0 or an empty string.
 */
package cn.dordator.shequ.bean.lifeservice.goodshop;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodShop extends BaseBean<GoodShop> {

	// "id": 1233,
	// "title": "香港超级市场，牛逼哄哄",
	// "summary": "无以伦比，仰头哈哈大笑",
	// "time": 3827677676

	public String title;
	public String summary;
	public String pic;
	public long time;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getSummary() {
		return summary;
	}

	public long getTime() {
		return time;
	}

	@Override
	public GoodShop parseEntity(JSONObject dataJson)
			throws NetRequestException, JSONException {
		this.id = dataJson.optInt("id");
		this.title = dataJson.optString("title");
		this.summary = dataJson.optString("summary");
		this.pic = dataJson.optString("pic");
		// time needs optLong and a long field because values like 3827677676 in the sample above
		// exceed the int maximum of 2147483647.
		this.time = dataJson.optLong("time");
		return this;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
