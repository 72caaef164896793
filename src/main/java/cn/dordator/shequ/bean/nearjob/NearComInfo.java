/*
 * Company profile with its posted jobs, parsed from a response object: parseEntity first passes
 * the input through BaseBean.extractData, then reads the company fields and a data array of
 * NearJob entries from the object that call returns. Each job is built by NearJob.parseEntity, so
 * the job key names are governed there. toJson returns null.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearComInfo extends BaseBean<NearComInfo> {
	public String corpName;
	public String intro;
	public String address;
	public String latlng;
	public int certStatus;
	public int blueFlag;
	public ArrayList<NearJob> jobs;

	public String getAddress() {
		return address;
	}

	public int getBlueFlag() {
		return blueFlag;
	}

	public int getCertStatus() {
		return certStatus;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getIntro() {
		return intro;
	}

	public String getLatlng() {
		return latlng;
	}

	public ArrayList<NearJob> getJobs() {
		return jobs;
	}

	@Override
	public NearComInfo parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		// Every key below is read from the object extractData returns, not from the original
		// argument, so the company fields and the data array must sit at that level.
		jo = BaseBean.extractData(jo);
		// The company id comes from memCorpID, the same key NearJob stores as corpId.
		id = jo.optInt("memCorpID");
		corpName = jo.optString("corpName");
		intro = jo.optString("intro");
		address = jo.optString("address");
		latlng = jo.optString("latlng");
		certStatus = jo.optInt("certStatus");
		blueFlag = jo.optInt("blueFlag");
		JSONArray ja = jo.optJSONArray("data");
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

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBlueFlag(int blueFlag) {
		this.blueFlag = blueFlag;
	}

	public void setCertStatus(int certStatus) {
		this.certStatus = certStatus;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setJobs(ArrayList<NearJob> jobs) {
		this.jobs = jobs;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
