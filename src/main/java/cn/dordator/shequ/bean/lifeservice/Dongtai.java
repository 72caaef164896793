package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Dongtai extends BaseBean<Dongtai> {

	public String title;
	public long time;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * id, title and time are all required, and any missing key throws JSONException. time is read
	 * as a long.
	 */
	@Override
	public Dongtai parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		this.id = json.getInt("id");
		this.title = json.getString("title");
		this.time = json.getLong("time");
		return this;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
