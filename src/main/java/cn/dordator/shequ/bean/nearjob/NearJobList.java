/*
 * Page of nearby jobs parsed from a response: the job array comes from parseList(jo, ""), and an
 * isRecommend flag is read from the data object of the same response.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearJobList extends ListBaseBean<NearJobList> {
	public ArrayList<NearJob> jobs;
	public boolean recommended;

	public ArrayList<NearJob> getJobs() {
		return jobs;
	}

	public boolean isRecommended() {
		return recommended;
	}

	@Override
	public NearJobList parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		JSONArray ja = parseList(jo,"");
		JSONObject data=jo.optJSONObject("data");
		// Only an isRecommend of exactly 1 yields true; a missing key defaults to 0, and any other
		// number, such as 2, also gives false.
		recommended=data.optInt("isRecommend",0)==1?true:false;
		if (ja != null) {
			jobs = new ArrayList<NearJob>();
			for (int i = 0; i < ja.length(); i++) {
				NearJob ejob = new NearJob();
				ejob.parseEntity(ja.optJSONObject(i));
				jobs.add(ejob);
			}
		}
		return this;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setJobs(ArrayList<NearJob> jobs) {
		this.jobs = jobs;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
	
}
