/*
 * Holds the detail record of one volunteer organisation. It covers the title, logo and logo URL,
 * address detail and code, and a type code and name. It also carries totals for volunteers,
 * activities and service time, an introduction as text and as H5, a contact username and phone,
 * and a list of ask-square items. Every field is filled through its EntityDescribe name, and the
 * accessors read or write fields directly with no checks.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskSquareListBean;

import java.util.List;

public class VolunteerOrgDetailBean extends Entity {
	@EntityDescribe(name = "title")
	public String title;
	@EntityDescribe(name = "logo")
	public String logo;
	@EntityDescribe(name = "logo_url")
	public String logoUrl;
	@EntityDescribe(name = "address_detail")
	public String addressDetail;
	/**
	 * type is the numeric code and typeName its text, and nothing in this class keeps the two
	 * consistent.
	 */
	@EntityDescribe(name = "type")
	public int type;
	@EntityDescribe(name = "type_name")
	public String typeName;
	/**
	 * These totals are ints, unlike VolunteerOrgListBean.VolunteerOrg, which keeps its totals as
	 * strings, so moving values between the two needs a conversion.
	 */
	@EntityDescribe(name = "total_volunteer_user")
	public int totalVolunteerUser;
	@EntityDescribe(name = "total_active")
	public int totalActive;
	@EntityDescribe(name = "total_service_time")
	public int totalServiceTime;
	@EntityDescribe(name = "introduce")
	public String introduce;
	@EntityDescribe(name = "introduce_h5")
	public String introduceH5;
	@EntityDescribe(name = "username")
	public String username;

	@EntityDescribe(name = "user_phone")
	public String userPhone;
	@EntityDescribe(name = "address_code")
	public String addressCode;
	/**
	 * This uses the same item type as VolunteerStoryListBean, so it can be passed straight to
	 * VolunteerOrgBaseListBean.addAskSquares. It stays null when not filled.
	 */
	@EntityDescribe(name = "ask_quest_list")
	public List<AskSquareListBean.AskSquareBean> askQuestList;

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddressCode() {
		return addressCode;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it also change this bean.
	 */
	public List<AskSquareListBean.AskSquareBean> getAskQuestList() {
		return askQuestList;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getIntroduceH5() {
		return introduceH5;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getTotalActive() {
		return totalActive;
	}

	public int getTotalServiceTime() {
		return totalServiceTime;
	}

	public int getTotalVolunteerUser() {
		return totalVolunteerUser;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUsername() {
		return username;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setAskQuestList(List<AskSquareListBean.AskSquareBean> askQuestList) {
		this.askQuestList = askQuestList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setIntroduceH5(String introduceH5) {
		this.introduceH5 = introduceH5;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setTotalActive(int totalActive) {
		this.totalActive = totalActive;
	}

	public void setTotalServiceTime(int totalServiceTime) {
		this.totalServiceTime = totalServiceTime;
	}

	public void setTotalVolunteerUser(int totalVolunteerUser) {
		this.totalVolunteerUser = totalVolunteerUser;
	}

}
