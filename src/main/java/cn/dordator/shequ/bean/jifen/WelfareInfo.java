/*
 * Detail record for one welfare activity, carrying WelfareActivity's fields plus the points
 * amounts and progress values; parseEntity first passes the response through BaseBean.extractData
 * and then reads every field from the object that call returns.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareInfo extends BaseBean<WelfareInfo> {
	public String title;
	public String note;
	public String status;
	/**
	 * scale and selfAmount are kept as strings exactly as sent, while the other amounts are ints.
	 */
	public String scale;
	public String pic;
	public String selfAmount;
	public int peopleAmount;
	public int myAmount;
	public int targetAmount;
	public int jfAmount;
	public int state;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTargetAmount(int targetAmount) {
		this.targetAmount = targetAmount;
	}

	public String getTitle() {
		return title;
	}

	public int getJfAmount() {
		return jfAmount;
	}

	public int getMyAmount() {
		return myAmount;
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

	public String getScale() {
		return scale;
	}

	public String getSelfAmount() {
		return selfAmount;
	}

	public int getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public int getTargetAmount() {
		return targetAmount;
	}

	@Override
	public WelfareInfo parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		// The reassignment matters: the keys below are read from the object extractData returns,
		// not from the raw response passed in.
		json = BaseBean.extractData(json);
		// Every read is an opt call, so an absent or non-numeric amount becomes 0 and an absent
		// string becomes empty; a payload holding only "target_amount":500 gives targetAmount 500
		// and jfAmount, myAmount and peopleAmount all 0.
		this.id = json.optInt("id");
		this.title = json.optString("title");
		this.note = json.optString("note");
		this.pic = json.optString("pic");
		this.peopleAmount = json.optInt("people_amount");
		this.jfAmount = json.optInt("jf_amount");
		this.targetAmount = json.optInt("target_amount");
		this.selfAmount = json.optString("self_amount");
		this.scale = json.optString("scale");
		this.myAmount = json.optInt("my_amount");
		this.status = json.optString("status");
		this.state = json.optInt("state");
		return this;
	}

	public void setJfAmount(int jfAmount) {
		this.jfAmount = jfAmount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMyAmount(int myAmount) {
		this.myAmount = myAmount;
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

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setSelfAmount(String selfAmount) {
		this.selfAmount = selfAmount;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Turning this bean back into JSON is not supported; toJson returns null.
	 */
	@Override
	public JSONObject toJson() {
		return null;
	}
}
