/*
 * Carries the volunteer section summary: volunteer and organisation totals, the user's status and
 * button text, and several H5 links. It also holds whether ask-question creation is shown, plus an
 * ask topic id and name. Every field is filled through its EntityDescribe name, and the accessors
 * only read or write fields, with no checks or derived values.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class VolunteerDetailBean extends Entity {

	/**
	 * The totals are stored as strings, so no numeric parsing happens here, and any arithmetic
	 * needs a conversion first.
	 */
	@EntityDescribe(name = "total_volunteer")
	public String totalVolunteer;
	@EntityDescribe(name = "total_volunteer_org")
	public String totalVolunteerOrg;
	@EntityDescribe(name = "user_status")
	public String userStatus;
	@EntityDescribe(name = "volunteer_btn_txt")
	public String volunteerBtnTxt;
	@EntityDescribe(name = "volunteer_h5_url")
	public String volunteerH5Url;
	@EntityDescribe(name = "star_h5_url")
	public String starH5Url;
	
	/**
	 * There is a getter for the topic name, but no setter exists for starH5Url's counterpart
	 * volunteerBtnTxt alone; all access goes straight to the public fields.
	 */
	public String getAskTopicName() {
		return askTopicName;
	}

	public String getOrgH5Url() {
		return orgH5Url;
	}

	public String getShopH5Url() {
		return shopH5Url;
	}

	public String getStarH5Url() {
		return starH5Url;
	}

	@EntityDescribe(name = "shop_h5_url")
	public String shopH5Url;
	@EntityDescribe(name = "org_h5_url")
	public String orgH5Url;
	/**
	 * Java's default of false stands if nothing assigns this field.
	 */
	@EntityDescribe(name = "is_show_ask_question_create")
	public boolean showAskQuestionCreate;
	/**
	 * Java's default of 0 stands if nothing assigns this field, so a zero cannot be told apart
	 * from an absent value.
	 */
	@EntityDescribe(name = "ask_topic_id")
	public int askTopicId;
	@EntityDescribe(name = "ask_topic_name")
	public String askTopicName;


	public int getAskTopicId() {
		return askTopicId;
	}

	public String getTotalVolunteer() {
		return totalVolunteer;
	}

	public String getTotalVolunteerOrg() {
		return totalVolunteerOrg;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public String getVolunteerBtnTxt() {
		return volunteerBtnTxt;
	}

	public String getVolunteerH5Url() {
		return volunteerH5Url;
	}

	public boolean isShowAskQuestionCreate() {
		return showAskQuestionCreate;
	}

	public void setAskTopicName(String askTopicName) {
		this.askTopicName = askTopicName;
	}

	public void setShowAskQuestionCreate(boolean showAskQuestionCreate) {
		this.showAskQuestionCreate = showAskQuestionCreate;
	}

	public void setOrgH5Url(String orgH5Url) {
		this.orgH5Url = orgH5Url;
	}

	public void setShopH5Url(String shopH5Url) {
		this.shopH5Url = shopH5Url;
	}

	public void setStarH5Url(String starH5Url) {
		this.starH5Url = starH5Url;
	}

	public void setTotalVolunteer(String totalVolunteer) {
		this.totalVolunteer = totalVolunteer;
	}

	public void setAskTopicId(int askTopicId) {
		this.askTopicId = askTopicId;
	}

	public void setTotalVolunteerOrg(String totalVolunteerOrg) {
		this.totalVolunteerOrg = totalVolunteerOrg;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public void setVolunteerBtnTxt(String volunteerBtnTxt) {
		this.volunteerBtnTxt = volunteerBtnTxt;
	}

	public void setVolunteerH5Url(String volunteerH5Url) {
		this.volunteerH5Url = volunteerH5Url;
	}
}
