/*
 * Holds a list of recommended users together with a follow total and a completion flag, each
 * tagged with its key name. getChildData exposes the recommendation list as the list entity's
 * children, substituting an empty list when none is set.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskRecommendTalentList extends
		ListEntityImpl<AskRecommendTalentList.AskUserRecommendBean> {
	@EntityDescribe(name = "total_follow")
	public int totalFollow;
	@EntityDescribe(name = "complete_task")
	public boolean completeTask;
	/**
	 * The field name differs from its key ask_user_recommend_list; getUserRecommendList may return
	 * null, unlike getChildData.
	 */
	@EntityDescribe(name = "ask_user_recommend_list")
	public List<AskUserRecommendBean> userRecommendList;

	public List<AskUserRecommendBean> getUserRecommendList() {
		return userRecommendList;
	}

	public int getTotalFollow() {
		return totalFollow;
	}

	public boolean isCompleteTask() {
		return completeTask;
	}

	public void setUserRecommendList(List<AskUserRecommendBean> userRecommendList) {
		this.userRecommendList = userRecommendList;
	}

	/**
	 * The empty list is new on each call and is not stored, so items added to it are lost; set
	 * userRecommendList to keep them.
	 */
	@Override
	public List<AskUserRecommendBean> getChildData() {
		return userRecommendList == null ? new ArrayList<AskUserRecommendBean>()
				: userRecommendList;
	}

	public void setCompleteTask(boolean completeTask) {
		this.completeTask = completeTask;
	}

	public void setTotalFollow(int totalFollow) {
		this.totalFollow = totalFollow;
	}

	/**
	 * Describes one recommended user; the boolean attention maps the is_attention key and is read
	 * through isAttention rather than a get method.
	 */
	public static class AskUserRecommendBean extends Entity {
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "user_name")
		public String userName;
		@EntityDescribe(name = "talent_icon")
		public String talentIcon;
		@EntityDescribe(name = "job_title")
		public String jobTitle;
		@EntityDescribe(name = "is_attention")
		public boolean attention;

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

		public void setAttention(boolean attention) {
			this.attention = attention;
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
