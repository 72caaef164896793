/*
 * Summary of one welfare activity, created per row by WelfareList; parseEntity reads the inherited
 * id plus six fields from a single JSON object and returns this.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareActivity extends BaseBean<WelfareActivity> {
	public String title;
	public String note;
	/**
	 * status is kept as text while state is a separate int; both come straight from the JSON with
	 * no mapping between them.
	 */
	public String status;
	public int peopleAmount;
	public String pic;
	public int state;

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public int getPeopleAmount() {
		return peopleAmount;
	}

	public String getPic() {
		return pic;
	}

	public int getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public WelfareActivity parseEntity(JSONObject json)
			throws NetRequestException, JSONException {
		// All reads use opt methods, so missing keys give 0 or an empty string; for example
		// {"id":7} yields id 7, peopleAmount 0 and an empty title.
		this.id = json.optInt("id");
		this.title = json.optString("title");
		this.note = json.optString("note");
		this.pic = json.optString("pic");
		this.peopleAmount = json.optInt("people_amount");
		this.status = json.optString("status");
		this.state = json.optInt("state");
		return this;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPeopleAmount(int peopleAmount) {
		this.peopleAmount = peopleAmount;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
