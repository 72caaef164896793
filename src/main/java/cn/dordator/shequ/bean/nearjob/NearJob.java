/*
 * One job posting parsed from a JSON object: parseEntity copies scalar keys into fields and turns
 * the treatment and callPhone arrays into String arrays. NearComInfo and NearJobList each create
 * one NearJob per element of their job array and call parseEntity on it. Every field also has a
 * plain getter and setter, and toJson returns null, so the object is only ever filled from JSON.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearJob extends BaseBean<NearJob> {

	public int corpId;
	public String jobName;
	public String corpName;
	public String source;
	public int certStatus;
	public int blueFlag;
	public String latlng;
	public String salaryName;
	public String jobDetail;
	public String dateEnd;
	public String address;
	public String phone;
	public String corpSize;
	public String corpKind;
	public String linkman;
	public String distance;
	/**
	 * Stored as the raw int from hidePhone; no method in this class acts on its value.
	 */
	public int hidePhone;
	/**
	 * Both arrays stay null when their JSON key is missing or not an array, so readers must check
	 * for null before use.
	 */
	public String[] treatment;
	public String[] callPhone;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBlueFlag(int blueFlag) {
		this.blueFlag = blueFlag;
	}

	public void setCallPhone(String[] callPhone) {
		this.callPhone = callPhone;
	}

	public void setCertStatus(int certStatus) {
		this.certStatus = certStatus;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setCorpKind(String corpKind) {
		this.corpKind = corpKind;
	}

	public void setCorpSize(String corpSize) {
		this.corpSize = corpSize;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setHidePhone(int hidePhone) {
		this.hidePhone = hidePhone;
	}

	public void setJobDetail(String jobDetail) {
		this.jobDetail = jobDetail;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setCorpId(int corpId) {
		this.corpId = corpId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTreatment(String[] treatment) {
		this.treatment = treatment;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public int getBlueFlag() {
		return blueFlag;
	}

	public String[] getCallPhone() {
		return callPhone;
	}

	public int getCertStatus() {
		return certStatus;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getCorpKind() {
		return corpKind;
	}

	public String getCorpSize() {
		return corpSize;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public int getHidePhone() {
		return hidePhone;
	}

	public String getJobDetail() {
		return jobDetail;
	}

	public String getJobName() {
		return jobName;
	}

	public String getLatlng() {
		return latlng;
	}

	public String getLinkman() {
		return linkman;
	}

	public int getCorpId() {
		return corpId;
	}

	public String getPhone() {
		return phone;
	}

	public String getSalaryName() {
		return salaryName;
	}

	public String getSource() {
		return source;
	}

	public String[] getTreatment() {
		return treatment;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public NearJob parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		// The posting id comes from blueJobID, while corpId takes memCorpID, the same key
		// NearComInfo uses for the company id.
		id = jo.optInt("blueJobID");
		corpId = jo.optInt("memCorpID");
		// Integer keys fall back to 0 and string keys to an empty string when absent, since the
		// opt methods do not throw on a missing key.
		certStatus = jo.optInt("certStatus");
		blueFlag = jo.optInt("blueFlag");
		hidePhone = jo.optInt("hidePhone");
		jobName = jo.optString("jobName");
		jobDetail = jo.optString("jobDetail");
		source = jo.optString("source");
		// corpsize and corpkind are read in all lower case, unlike the camel-case keys around
		// them; renaming them to match the field names would stop them being found.
		corpSize = jo.optString("corpsize");
		phone = jo.optString("phone");
		corpKind = jo.optString("corpkind");
		linkman = jo.optString("linkman");
		dateEnd = jo.optString("dateEnd");
		address = jo.optString("address");
		distance = jo.optString("distance");
		corpName = jo.optString("corpName");
		latlng = jo.optString("latlng");
		salaryName = jo.optString("salaryName");
		JSONArray ja = jo.optJSONArray("treatment");
		if (ja != null) {
			// The array is sized to the JSON length; for example, three treatment entries give a
			// String[3] filled in index order.
			treatment = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				treatment[i] = ja.optString(i);
			}
		}
		JSONArray jacallPhone = jo.optJSONArray("callPhone");
		if (jacallPhone != null) {
			// Built the same way as treatment, one string per element in the same order.
			callPhone=new String[jacallPhone.length()];
			for (int i = 0; i < jacallPhone.length(); i++) {
				callPhone[i] = jacallPhone.optString(i);
			}
		}
		
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
