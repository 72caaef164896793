/*
 * Holds a list of one organisation's activities. The items field receives VolunteerOrgActivity
 * records, and getChildData returns that list unchanged. Each record carries an int id, a title, a
 * string mapped under the name banana, a start time, and a sign-up status as both a code and a
 * name. These records are what VolunteerOrgBaseListBean.addActivities groups into a section.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class VolunteerOrgActivityListBean extends
		ListEntityImpl<VolunteerOrgActivityListBean.VolunteerOrgActivity> {
	/**
	 * This stays null until filled, and getChildData passes null on as it is.
	 */
	@EntityDescribe(name = "items")
	public List<VolunteerOrgActivity> activities;

	@Override
	public List<VolunteerOrgActivity> getChildData() {
		return activities;
	}

	/**
	 * Differs from VolunteerActivityListBean.VolunteerActivity in its mapped names (active_title,
	 * active_start_at, signup_status_name) and adds an int id, so the two types are not
	 * interchangeable.
	 */
	public static class VolunteerOrgActivity extends Entity {
		@EntityDescribe(name = "active_id")
		public int activeId;
		@EntityDescribe(name = "active_title")
		public String activeTitle;
		@EntityDescribe(name = "banana")
		public String banana;
		@EntityDescribe(name = "active_start_at")
		public String activeStartAt;
		@EntityDescribe(name = "signup_status")
		public int signupStatus;
		@EntityDescribe(name = "signup_status_name")
		public String signupStatusName;

		public int getActiveId() {
			return activeId;
		}

		public String getActiveStartAt() {
			return activeStartAt;
		}

		public String getActiveTitle() {
			return activeTitle;
		}

		public String getBanana() {
			return banana;
		}

		public int getSignupStatus() {
			return signupStatus;
		}

		public String getSignupStatusName() {
			return signupStatusName;
		}

		public void setActiveId(int activeId) {
			this.activeId = activeId;
		}

		public void setActiveStartAt(String activeStartAt) {
			this.activeStartAt = activeStartAt;
		}

		public void setActiveTitle(String activeTitle) {
			this.activeTitle = activeTitle;
		}

		public void setBanana(String banana) {
			this.banana = banana;
		}

		public void setSignupStatus(int signupStatus) {
			this.signupStatus = signupStatus;
		}

		public void setSignupStatusName(String signupStatusName) {
			this.signupStatusName = signupStatusName;
		}
	}
}
