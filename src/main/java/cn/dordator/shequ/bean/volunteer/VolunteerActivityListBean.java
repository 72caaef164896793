/*
 * Holds one list of volunteer activities. The annotated items field receives the VolunteerActivity
 * records, and getChildData returns that same list to ListEntityImpl users. Each record carries a
 * title, a start time, a banner, a sign-up status as both a code and text, and a detail H5 URL.
 * Each field is bound to the name given in its EntityDescribe annotation.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class VolunteerActivityListBean extends
		ListEntityImpl<VolunteerActivityListBean.VolunteerActivity> {

	/**
	 * This stays null until something assigns it, and getChildData then returns null rather than
	 * an empty list.
	 */
	@EntityDescribe(name = "items")
	public List<VolunteerActivity> activities;

	@Override
	public List<VolunteerActivity> getChildData() {
		return activities;
	}

	/**
	 * These are the records that VolunteerBaseListBean.addActivities wraps and tags with
	 * TYPE_ACTIVITY.
	 */
	public static class VolunteerActivity extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "active_start_time")
		public String activeStartTime;
		@EntityDescribe(name = "banner")
		public String banner;
		/**
		 * The status is kept as an int code, and its display wording travels separately in
		 * signupStatusTxt.
		 */
		@EntityDescribe(name = "signup_status")
		public int signupStatus;
		@EntityDescribe(name = "signup_status_txt")
		public String signupStatusTxt;
		@EntityDescribe(name = "detail_h5_url")
		public String detailH5Url;

		public String getActiveStartTime() {
			return activeStartTime;
		}

		public String getBanner() {
			return banner;
		}

		public String getDetailH5Url() {
			return detailH5Url;
		}

		public int getSignupStatus() {
			return signupStatus;
		}

		public String getTitle() {
			return title;
		}

		public String getSignupStatusTxt() {
			return signupStatusTxt;
		}

		public void setActiveStartTime(String activeStartTime) {
			this.activeStartTime = activeStartTime;
		}

		public void setBanner(String banner) {
			this.banner = banner;
		}

		public void setDetailH5Url(String detailH5Url) {
			this.detailH5Url = detailH5Url;
		}

		public void setSignupStatus(int signupStatus) {
			this.signupStatus = signupStatus;
		}

		public void setSignupStatusTxt(String signupStatusTxt) {
			this.signupStatusTxt = signupStatusTxt;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
