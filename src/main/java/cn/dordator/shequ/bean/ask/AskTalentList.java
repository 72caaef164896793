/*
 * Holds a page of talent entries plus a separate category list, each tagged with its key name.
 * getChildData returns only items, so categoryList is reached through its own getter and is not
 * part of the list's children.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskTalentList extends ListEntityImpl<AskTalentList.AskTalentBean> {
	@EntityDescribe(name = "items")
	public List<AskTalentBean> items;
	/**
	 * Element type is AskExpertTypeBean; its entries are not linked to items in this class.
	 */
	@EntityDescribe(name = "category_list")
	public List<AskExpertTypeBean> categoryList;

	public List<AskExpertTypeBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<AskExpertTypeBean> categoryList) {
		this.categoryList = categoryList;
	}

	/**
	 * Returns items unchanged, which is null until set.
	 */
	@Override
	public List<AskTalentBean> getChildData() {
		return items;
	}

	/**
	 * One talent entry; attention and mine map is_attention and is_mine and are read through
	 * isAttention and isMine.
	 */
	public static class AskTalentBean extends Entity {
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "user_name")
		public String userName;
		@EntityDescribe(name = "talent_icon")
		public String talentIcon;
		@EntityDescribe(name = "job_title")
		public String jobTitle;
		/**
		 * Same shape as AskRecommendTalentList.AskUserRecommendBean plus the mine flag, but the
		 * two classes are unrelated types.
		 */
		@EntityDescribe(name = "is_attention")
		public boolean attention;
		@EntityDescribe(name = "is_mine")
		public boolean mine;

		public String getJobTitle() {
			return jobTitle;
		}

		public String getTalentIcon() {
			return talentIcon;
		}

		public String getUserName() {
			return userName;
		}

		public boolean isAttention() {
			return attention;
		}

		public String getAvatar() {
			return avatar;
		}

		public boolean isMine() {
			return mine;
		}

		public void setAttention(boolean attention) {
			this.attention = attention;
		}

		public void setMine(boolean mine) {
			this.mine = mine;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public void setTalentIcon(String talentIcon) {
			this.talentIcon = talentIcon;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
