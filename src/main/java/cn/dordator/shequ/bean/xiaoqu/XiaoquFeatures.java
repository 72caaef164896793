/*
 * Models a neighbourhood-activity entry that can also carry job details: a job name, a company, a
 * location and a salary. fromJson fills the annotated fields with JsonToEntity.populate, then
 * copies the "pics" array into a list by hand, because pics has no EntityDescribe. Flows.parseJson
 * calls it for types in XiaoQuHomeBean.tweetMenus.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区动态的特征
 * 
 */
public class XiaoquFeatures extends Entity {

	/**
	 * Every annotated field in this class sets needOpt = true.
	 */
	@EntityDescribe(name = "pic", needOpt = true)
	public String pic;

	@EntityDescribe(name = "nickname", needOpt = true)
	public String nickname;

	/**
	 * Filled from the key "joins" as an int.
	 */
	@EntityDescribe(name = "joins", needOpt = true)
	public int joins; // 参加数
	@EntityDescribe(name = "title", needOpt = true)
	public String title;
	
    /**
     * Filled only by fromJson; it stays null when "pics" is absent and becomes an empty list for
     * an empty array.
     */
    public ArrayList<String> pics ;
	
	/**
	 * These keys are camelCase ("jobName", "corpName", "salaryName"), while "time_range" uses an
	 * underscore; each annotation name must match the JSON key exactly.
	 */
	@EntityDescribe(name = "jobName",needOpt = true)
	public String jobName;

	@EntityDescribe(name = "corpName",needOpt = true)
	public String corpName;
	@EntityDescribe(name = "location",needOpt = true)
	public String location;
	
	@EntityDescribe(name = "salaryName",needOpt = true)
		public String  salaryName ;

		@EntityDescribe(name = "text", needOpt = true)
	public String text;//内容
	/**
	 * Kept as the raw string from "time_range" and not split into a start and an end.
	 */
	@EntityDescribe(name = "time_range", needOpt = true)
	public String timeRange;
	
	/**
	 * optJSONArray is called directly on json, so json must be non-null; Flows.parseJson supplies
	 * an empty object when "data" is missing.
	 */
	public static XiaoquFeatures fromJson(JSONObject json) throws JSONException {
		XiaoquFeatures features = JsonToEntity.populate(new XiaoquFeatures(), json);
		JSONArray pars = json.optJSONArray("pics");
	    if (pars !=null) {
	    	ArrayList<String> imgs = new ArrayList<>();
			for (int i = 0; i < pars.length(); i++) {
				// Elements are read by index, so the list keeps the array's order: a three-element
				// array gives three strings in the same order.
				imgs.add(pars.getString(i));
			}
		features.setPics(imgs);
	    }
		return features;
	}


	public String getCorpName() {
		return corpName;
	}

	public String getJobName() {
		return jobName;
	}

	public int getJoins() {
		return joins;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLocation() {
		return location;
	}
	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getSalaryName() {
		return salaryName;
	}

	public String getText() {
		return text;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setJoins(int joins) {
		this.joins = joins;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
}
