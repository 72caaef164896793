/*
 * Parses a paged list of experts together with two category lists. The expert rows (AskExpertBean)
 * come back through getChildData. categoryList and askCategoryList stay on the list object and are
 * never part of the child data. askCategoryList is tagged with outDataName "ext_data", which sets
 * it apart from the top-level category_list.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskExpertList extends ListEntityImpl<AskExpertList.AskExpertBean> {

	@EntityDescribe(name = "items")
	public List<AskExpertBean> items;
	/**
	 * Read from the category_list tag. The askCategoryList field declared further down uses a
	 * different tag and an outDataName.
	 */
	@EntityDescribe(name = "category_list")
	public List<AskExpertTypeBean> categoryList;

	public List<AskExpertTypeBean> getCategoryList() {
		return categoryList;
	}

	public List<AskExpertTypeBean> getAskCategoryList() {
		return askCategoryList;
	}

	public void setCategoryList(List<AskExpertTypeBean> categoryList) {
		this.categoryList = categoryList;
	}

	public void setAskCategoryList(List<AskExpertTypeBean> askCategoryList) {
		this.askCategoryList = askCategoryList;
	}

	/**
	 * Declared after its accessors. Apart from the askCategoryList field, this is the only
	 * outDataName in these files.
	 */
	@EntityDescribe(name = "ask_category_list", outDataName = "ext_data")
	public List<AskExpertTypeBean> askCategoryList;

	/**
	 * Only the expert rows count as child data. The category lists are not included.
	 */
	@Override
	public List<AskExpertBean> getChildData() {
		return items;
	}

	/**
	 * Each expert row is made of the AskUserBean user, counters (exp, totalAnswer, totalFollow), a
	 * price and flags for the current viewer.
	 */
	public static class AskExpertBean extends Entity {
		@EntityDescribe(name = "user")
		public AskUserBean user;
		@EntityDescribe(name = "type")
		public int type;
		@EntityDescribe(name = "exp")
		public int exp;
		@EntityDescribe(name = "total_answer")
		public int totalAnswer;
		@EntityDescribe(name = "total_follow")
		public int totalFollow;
		@EntityDescribe(name = "avatar_url")
		public String avatarUrl;
		@EntityDescribe(name = "has_answer")
		public boolean hasAnswer;
		@EntityDescribe(name = "price")
		public int price;
		/**
		 * isSelf, isMine and isFollow are separate tags. Their setters keep the "Is" (setIsSelf,
		 * setIsMine, setIsFollow), while the getters drop it.
		 */
		@EntityDescribe(name = "is_self")
		public boolean isSelf;
		@EntityDescribe(name = "is_mine")
		public boolean isMine;
		@EntityDescribe(name = "is_follow")
		public boolean isFollow;

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public int getExp() {
			return exp;
		}

		public int getTotalAnswer() {
			return totalAnswer;
		}

		public int getTotalFollow() {
			return totalFollow;
		}

		public int getPrice() {
			return price;
		}

		public int getType() {
			return type;
		}

		public AskUserBean getUser() {
			return user;
		}

		public boolean isFollow() {
			return isFollow;
		}

		public boolean isHasAnswer() {
			return hasAnswer;
		}

		public boolean isMine() {
			return isMine;
		}

		public boolean isSelf() {
			return isSelf;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public void setExp(int exp) {
			this.exp = exp;
		}

		public void setIsFollow(boolean isFollow) {
			this.isFollow = isFollow;
		}

		public void setHasAnswer(boolean hasAnswer) {
			this.hasAnswer = hasAnswer;
		}

		public void setIsMine(boolean isMine) {
			this.isMine = isMine;
		}

		public void setIsSelf(boolean isSelf) {
			this.isSelf = isSelf;
		}

		public void setTotalAnswer(int totalAnswer) {
			this.totalAnswer = totalAnswer;
		}

		public void setTotalFollow(int totalFollow) {
			this.totalFollow = totalFollow;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUser(AskUserBean user) {
			this.user = user;
		}

	}
}
