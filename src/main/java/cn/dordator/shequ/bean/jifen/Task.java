/*
 * Holds one task read from a JSON object; parseEntity copies seven keys into the public fields and
 * returns this so the call can be chained, and TaskList builds one Task per element of its tasks
 * array.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Task extends BaseBean<Task> {
	public String type;
	public int points;
	public String content;
	public String pic;
	public int category;
	public int finished;
	public String title;

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public int getCategory() {
		return category;
	}

	public int getFinished() {
		return finished;
	}

	public int getPoints() {
		return points;
	}

	public String getPic() {
		return pic;
	}

	public String getType() {
		return type;
	}

	@Override
	public Task parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		// Every key is read with optString or optInt, so a missing key leaves an empty string or 0
		// instead of throwing.
		this.type = json.optString("type");
		this.title = json.optString("title");
		this.pic = json.optString("pic");
		this.content = json.optString("content");
		// points comes from the "jifen" key and finished from "is_finished", both as ints; a
		// missing or non-numeric value falls back to 0.
		this.points = json.optInt("jifen");
		this.category = json.optInt("category");
		this.finished = json.optInt("is_finished");
		return this;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
