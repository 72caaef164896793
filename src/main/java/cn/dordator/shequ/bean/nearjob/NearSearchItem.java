/*
 * One hot search word with id, word and type read from JSON; getName and setName read and write
 * the word field.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class NearSearchItem extends BaseBean<NearSearchItem> {
	// 搜索热词
	public String word;
	public String type;
	/**
	 * Stays 0 after parseEntity, which does not read a count key; only setCount changes it.
	 */
	public int count = 0;

	public String getName() {
		return word;
	}

	public String getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	@Override
	public NearSearchItem parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		this.id = jo.optInt("id");
		// The key is Word with a capital W, unlike id and type.
		this.word = jo.optString("Word");
		this.type = jo.optString("type");
		return this;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.word = name;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
