/*
 * Parses the task list response: checkResponse runs first, then the "data" object supplies the
 * header image under "toutu" and a "tasks" array whose elements each become a Task.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskList extends ListBaseBean<TaskList> {
	public String imageUrl;
	public ArrayList<Task> tasks;

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public TaskList parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		BaseBean.checkResponse(json);
		// Unlike the opt reads, getJSONObject and getJSONArray throw JSONException when "data" or
		// "tasks" is missing, so such a response fails the whole parse.
		JSONObject data = json.getJSONObject("data");
		this.imageUrl = data.optString("toutu");
		JSONArray rows = data.getJSONArray("tasks");
		this.tasks = new ArrayList<Task>();
		for (int i = 0; i < rows.length(); i++) {
			Task task = new Task();
			task.parseEntity(rows.getJSONObject(i));
			tasks.add(task);
		}
		return this;
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
