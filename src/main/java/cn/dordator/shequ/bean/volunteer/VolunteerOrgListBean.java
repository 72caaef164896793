/*
 * Holds a list of volunteer organisations. The items field fills orgs, and getChildData returns
 * that list as it is, or null if it was never set. Each VolunteerOrg carries a logo URL, a title,
 * type text, and counts of volunteers and activities.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class VolunteerOrgListBean extends
		ListEntityImpl<VolunteerOrgListBean.VolunteerOrg> {

	@EntityDescribe(name = "items")
	public List<VolunteerOrg> orgs;

	@Override
	public List<VolunteerOrg> getChildData() {
		return orgs;
	}

	/**
	 * These are the records that VolunteerBaseListBean.addOrgs wraps and tags with TYPE_ORG.
	 */
	public static class VolunteerOrg extends Entity {
		@EntityDescribe(name = "logo_url")
		public String logoUrl;
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "type_txt")
		public String typeTxt;
		/**
		 * The counts are strings and no parsing is done here, so any numeric use needs a
		 * conversion that can fail on non-numeric text.
		 */
		@EntityDescribe(name = "total_volunteer_user")
		public String totalVolunteerUser;
		@EntityDescribe(name = "total_active")
		public String totalActive;

		public String getLogoUrl() {
			return logoUrl;
		}

		public String getTotalActive() {
			return totalActive;
		}

		public String getTotalVolunteerUser() {
			return totalVolunteerUser;
		}

		public String getTypeTxt() {
			return typeTxt;
		}

		public String getTitle() {
			return title;
		}

		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		public void setTotalActive(String totalActive) {
			this.totalActive = totalActive;
		}

		public void setTotalVolunteerUser(String totalVolunteerUser) {
			this.totalVolunteerUser = totalVolunteerUser;
		}

		public void setTypeTxt(String typeTxt) {
			this.typeTxt = typeTxt;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
