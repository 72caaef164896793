/*
 * Models a user home-page payload as one Entity. Its fields are either plain counts, flags and
 * strings, or further Entity subclasses declared here as static nested classes, one of which nests
 * another of its own. Every field carries an @EntityDescribe name in snake_case beside its
 * camelCase Java name. No class here has logic beyond plain accessors, so a reader must handle
 * whatever values were assigned, including the defaults left when nothing was.
 */
package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.common.CommonBannerAd;

import java.util.List;

/**
 * Object fields start null, int counts at 0 and flags at false until something assigns them, so
 * callers of getUser(), getVip(), getAskWizard() and the other object getters must cope with null.
 */
public class UserHomeBean extends Entity {

	@EntityDescribe(name = "user")
	public UserBean user;
	/**
	 * Each nested-bean field holds one object, and its setter replaces that object rather than
	 * merging into it, so partial updates must be made on the object returned by the getter.
	 */
	@EntityDescribe(name = "ask_wizard")
	public AskWizardBean askWizard;
	@EntityDescribe(name = "vip")
	public VipBean vip;
	@EntityDescribe(name = "fuwu_order_statistics")
	public FuwuOrderStatisticsBean fuwuOrderStatistics;
	/**
	 * The four count_* fields are plain ints, so an unset count reads as 0, the same as a real
	 * zero, and no setter rejects negative values.
	 */
	@EntityDescribe(name = "count_coupon")
	public int countCoupon;
	@EntityDescribe(name = "count_point")
	public int countPoint;
	@EntityDescribe(name = "count_collect")
	public int countCollect;
	@EntityDescribe(name = "count_footmark")
	public int countFootmark;
	@EntityDescribe(name = "distribution")
	public DistributionBean distribution;
	/**
	 * Read through isForcePerfectXiaoqu() and written through setForcePerfectXiaoqu(); unlike the
	 * isAsk* flags below, this field name has no is prefix.
	 */
	@EntityDescribe(name = "force_perfect_xiaoqu")
	public boolean forcePerfectXiaoqu;
	@EntityDescribe(name = "h5_url_list")
	public HtmlUrls h5UrlList;
	@EntityDescribe(name = "is_ask_talent")
	public boolean isAskTalent;
	/**
	 * Not initialised here, unlike the lists in UserHelpList, so getBannerList() can return null
	 * as well as an empty list.
	 */
	@EntityDescribe(name = "banner_list")
	public List<CommonBannerAd> bannerList;
	@EntityDescribe(name = "distribute_invite_ad")
	public DistributeInviteAd distributeInviteAd;
	/**
	 * unclaimedIcon, unclaimedTip and partnerIcon are kept as the strings given; nothing here
	 * checks or formats them.
	 */
	@EntityDescribe(name = "unclaimed_icon")
	public String unclaimedIcon;
	@EntityDescribe(name = "unclaimed_tip")
	public String unclaimedTip;
	@EntityDescribe(name = "partner_icon")
	public String partnerIcon;
	@EntityDescribe(name = "is_ask_opertor")
	public boolean isAskOpertor;

	/**
	 * Setters only assign: none validates, so negative counts and null objects are stored as
	 * given.
	 */
	public void setCountCoupon(int countCoupon) {
		this.countCoupon = countCoupon;
	}

	public void setCountFootmark(int countFootmark) {
		this.countFootmark = countFootmark;
	}

	public void setCountPoint(int countPoint) {
		this.countPoint = countPoint;
	}

	public void setDistributeInviteAd(DistributeInviteAd distributeInviteAd) {
		this.distributeInviteAd = distributeInviteAd;
	}

	public void setDistribution(DistributionBean distribution) {
		this.distribution = distribution;
	}

	public void setForcePerfectXiaoqu(boolean forcePerfectXiaoqu) {
		this.forcePerfectXiaoqu = forcePerfectXiaoqu;
	}

	public void setFuwuOrderStatistics(FuwuOrderStatisticsBean fuwuOrderStatistics) {
		this.fuwuOrderStatistics = fuwuOrderStatistics;
	}

	public void setH5UrlList(HtmlUrls h5UrlList) {
		this.h5UrlList = h5UrlList;
	}

	public void setPartnerIcon(String partnerIcon) {
		this.partnerIcon = partnerIcon;
	}

	public void setUnclaimedIcon(String unclaimedIcon) {
		this.unclaimedIcon = unclaimedIcon;
	}

	public void setUnclaimedTip(String unclaimedTip) {
		this.unclaimedTip = unclaimedTip;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public void setVip(VipBean vip) {
		this.vip = vip;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bean, and
	 * setBannerList keeps the caller's list the same way.
	 */
	public List<CommonBannerAd> getBannerList() {
		return bannerList;
	}

	public AskWizardBean getAskWizard() {
		return askWizard;
	}

	public int getCountCollect() {
		return countCollect;
	}

	public int getCountCoupon() {
		return countCoupon;
	}

	public int getCountFootmark() {
		return countFootmark;
	}

	public int getCountPoint() {
		return countPoint;
	}

	public DistributeInviteAd getDistributeInviteAd() {
		return distributeInviteAd;
	}

	public DistributionBean getDistribution() {
		return distribution;
	}

	public FuwuOrderStatisticsBean getFuwuOrderStatistics() {
		return fuwuOrderStatistics;
	}

	public HtmlUrls getH5UrlList() {
		return h5UrlList;
	}

	public String getPartnerIcon() {
		return partnerIcon;
	}

	public String getUnclaimedIcon() {
		return unclaimedIcon;
	}

	public String getUnclaimedTip() {
		return unclaimedTip;
	}

	public UserBean getUser() {
		return user;
	}

	public VipBean getVip() {
		return vip;
	}

	public boolean isAskOpertor() {
		return isAskOpertor;
	}

	public boolean isAskTalent() {
		return isAskTalent;
	}

	public boolean isForcePerfectXiaoqu() {
		return forcePerfectXiaoqu;
	}

	public void setBannerList(List<CommonBannerAd> bannerList) {
		this.bannerList = bannerList;
	}

	/**
	 * Setter for isAskOpertor; the pairing is isAskOpertor() with setAskOpertor(), matching the
	 * other flags that drop is in the setter name.
	 */
	public void setAskOpertor(boolean isAskOpertor) {
		this.isAskOpertor = isAskOpertor;
	}

	public void setAskTalent(boolean isAskTalent) {
		this.isAskTalent = isAskTalent;
	}

	public void setAskWizard(AskWizardBean askWizard) {
		this.askWizard = askWizard;
	}

	public void setCountCollect(int countCollect) {
		this.countCollect = countCollect;
	}

	/**
	 * Static nested, so it can be created without a UserHomeBean instance; it holds the is_wizard
	 * flag and three int counters that are read and written independently.
	 */
	public static class AskWizardBean extends Entity {

		@EntityDescribe(name = "is_wizard")
		public boolean isWizard;
		@EntityDescribe(name = "count_unanswered")
		public int countUnanswered;
		@EntityDescribe(name = "count_fans")
		public int countFans;
		@EntityDescribe(name = "count_answered")
		public int countAnswered;

		public int getCountAnswered() {
			return countAnswered;
		}

		public int getCountFans() {
			return countFans;
		}

		public int getCountUnanswered() {
			return countUnanswered;
		}

		/**
		 * Method and field share the name isWizard; Java keeps method and field names apart, so
		 * this compiles and returns the field.
		 */
		public boolean isWizard() {
			return isWizard;
		}

		public void setCountAnswered(int countAnswered) {
			this.countAnswered = countAnswered;
		}

		public void setCountFans(int countFans) {
			this.countFans = countFans;
		}

		public void setCountUnanswered(int countUnanswered) {
			this.countUnanswered = countUnanswered;
		}

		public void setWizard(boolean isWizard) {
			this.isWizard = isWizard;
		}
	}

	/**
	 * Static nested; its fields are strings apart from the is_login int and the two show_*_time
	 * longs, and nothing here converts or cross-checks them.
	 */
	public static class DistributeInviteAd extends Entity {
		@EntityDescribe(name = "title")
		public String title;
		@EntityDescribe(name = "pic")
		public String pic;
		@EntityDescribe(name = "cover_image_url")
		public String coverImageUrl;
		@EntityDescribe(name = "path")
		public String path;
		@EntityDescribe(name = "wcm_link")
		public String wcmLink;
		@EntityDescribe(name = "app_link")
		public String appLink;
		/**
		 * Kept as an int rather than a boolean and exposed as getIsLogin(), so any value, not only
		 * 0 or 1, is stored and returned as given.
		 */
		@EntityDescribe(name = "is_login")
		public int isLogin;
		@EntityDescribe(name = "special_restrictions")
		public String specialRestrictions;
		/**
		 * Stored as a long with no unit fixed by this class. Nothing here compares showStartTime
		 * with showEndTime, so an end before the start is kept as it is.
		 */
		@EntityDescribe(name = "show_start_time")
		public long showStartTime;
		@EntityDescribe(name = "show_end_time")
		public long showEndTime;
		@EntityDescribe(name = "app_id")
		public String appId;

		public String getAppId() {
			return appId;
		}

		public String getAppLink() {
			return appLink;
		}

		public String getCoverImageUrl() {
			return coverImageUrl;
		}

		public int getIsLogin() {
			return isLogin;
		}

		public String getTitle() {
			return title;
		}

		public String getPath() {
			return path;
		}

		public String getPic() {
			return pic;
		}

		public long getShowEndTime() {
			return showEndTime;
		}

		public long getShowStartTime() {
			return showStartTime;
		}

		public String getSpecialRestrictions() {
			return specialRestrictions;
		}

		public String getWcmLink() {
			return wcmLink;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setAppLink(String appLink) {
			this.appLink = appLink;
		}

		public void setCoverImageUrl(String coverImageUrl) {
			this.coverImageUrl = coverImageUrl;
		}

		public void setIsLogin(int isLogin) {
			this.isLogin = isLogin;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setShowEndTime(long showEndTime) {
			this.showEndTime = showEndTime;
		}

		public void setShowStartTime(long showStartTime) {
			this.showStartTime = showStartTime;
		}

		public void setSpecialRestrictions(String specialRestrictions) {
			this.specialRestrictions = specialRestrictions;
		}

		public void setWcmLink(String wcmLink) {
			this.wcmLink = wcmLink;
		}

	}

	/**
	 * Static nested holder of URL strings, each field tagged with a url_* name. Most fields have
	 * both a getter and a setter, but memberUrl and accountVerifyUrl have only getters, so they
	 * can be changed only through their public fields.
	 */
	public static class HtmlUrls extends Entity {
		@EntityDescribe(name = "url_footmark")
		public String footmarkUrl;
		@EntityDescribe(name = "url_collect")
		public String collectUrl;
		@EntityDescribe(name = "url_bargain")
		public String bargainUrl;
		@EntityDescribe(name = "url_ask_question_list")
		public String askQuestionListUrl;
		@EntityDescribe(name = "url_ask_answer_list")
		public String askAnswerListUrl;
		// 聊天消息
		@EntityDescribe(name = "url_chat_message_list")
		public String chatMessageListUrl;
		@EntityDescribe(name = "url_coin")
		public String coinUrl;
		@EntityDescribe(name = "url_coin_mall")
		public String coinMallUrl;
		@EntityDescribe(name = "url_user_profile")
		public String userProfileUrl;
		@EntityDescribe(name = "url_ask_talent_introduction")
		public String askTalentIntroductionUrl;
		@EntityDescribe(name = "url_ask_talent_rights_home")
		public String askTalentRightsHomeUrl;
		@EntityDescribe(name = "url_ask_reward_home")
		public String askRewardHomeUrl;
		@EntityDescribe(name = "url_distribution_home")
		public String distributionHomeUrl;
		@EntityDescribe(name = "url_coin")
		public String coinUrlAlt;
		@EntityDescribe(name = "url_feedback_cate")
		public String feedbackCateUrl;
		@EntityDescribe(name = "url_ask_organization")
		public String askOrganizationUrl;
		@EntityDescribe(name = "url_member")
		public String memberUrl;
		@EntityDescribe(name = "url_account_verify")
		public String accountVerifyUrl;

		/**
		 * Getter without a matching setter; assign memberUrl directly to change it.
		 */
		public String getMemberUrl() {
			return memberUrl;
		}

		/**
		 * Getter without a matching setter; assign accountVerifyUrl directly to change it.
		 */
		public String getAccountVerifyUrl() {
			return accountVerifyUrl;
		}

		public void setChatMessageListUrl(String chatMessageListUrl) {
			this.chatMessageListUrl = chatMessageListUrl;
		}

		public void setCoinMallUrl(String coinMallUrl) {
			this.coinMallUrl = coinMallUrl;
		}

		/**
		 * Writes only coinUrlAlt; coinUrl is left untouched, so the two url_coin fields can drift
		 * apart.
		 */
		public void setCoinUrlAlt(String coinUrlAlt) {
			this.coinUrlAlt = coinUrlAlt;
		}

		public void setCollectUrl(String collectUrl) {
			this.collectUrl = collectUrl;
		}

		public void setDistributionHomeUrl(String distributionHomeUrl) {
			this.distributionHomeUrl = distributionHomeUrl;
		}

		public void setFeedbackCateUrl(String feedbackCateUrl) {
			this.feedbackCateUrl = feedbackCateUrl;
		}

		public void setFootmarkUrl(String footmarkUrl) {
			this.footmarkUrl = footmarkUrl;
		}

		/**
		 * @param coinUrl
		 *            the coinUrl to set
		 */
		public void setCoinUrl(String coinUrl) {
			this.coinUrl = coinUrl;
		}

		/**
		 * @param userProfileUrl
		 *            the userProfileUrl to set
		 */
		public void setUserProfileUrl(String userProfileUrl) {
			this.userProfileUrl = userProfileUrl;
		}

		/**
		 * @return the askAnswerListUrl
		 */
		public String getAskAnswerListUrl() {
			return askAnswerListUrl;
		}

		/**
		 * @return the askOrganizationUrl
		 */
		public String getAskOrganizationUrl() {
			return askOrganizationUrl;
		}

		/**
		 * @return the askQuestionListUrl
		 */
		public String getAskQuestionListUrl() {
			return askQuestionListUrl;
		}

		/**
		 * @return the askRewardHomeUrl
		 */
		public String getAskRewardHomeUrl() {
			return askRewardHomeUrl;
		}

		/**
		 * @return the askTalentIntroductionUrl
		 */
		public String getAskTalentIntroductionUrl() {
			return askTalentIntroductionUrl;
		}

		/**
		 * @return the askTalentRightsHomeUrl
		 */
		public String getAskTalentRightsHomeUrl() {
			return askTalentRightsHomeUrl;
		}

		/**
		 * @return the bargainUrl
		 */
		public String getBargainUrl() {
			return bargainUrl;
		}

		/**
		 * @return the chatMessageListUrl
		 */
		public String getChatMessageListUrl() {
			return chatMessageListUrl;
		}

		/**
		 * @return the coinMallUrl
		 */
		public String getCoinMallUrl() {
			return coinMallUrl;
		}

		/**
		 * @return the coinUrlAlt
		 */
		public String getCoinUrlAlt() {
			return coinUrlAlt;
		}

		/**
		 * @return the collectUrl
		 */
		public String getCollectUrl() {
			return collectUrl;
		}

		/**
		 * @return the distributionHomeUrl
		 */
		public String getDistributionHomeUrl() {
			return distributionHomeUrl;
		}

		/**
		 * @return the feedbackCateUrl
		 */
		public String getFeedbackCateUrl() {
			return feedbackCateUrl;
		}

		/**
		 * @return the footmarkUrl
		 */
		public String getFootmarkUrl() {
			return footmarkUrl;
		}

		/**
		 * @return the coinUrl
		 */
		public String getCoinUrl() {
			return coinUrl;
		}

		/**
		 * @return the userProfileUrl
		 */
		public String getUserProfileUrl() {
			return userProfileUrl;
		}

		/**
		 * @param askAnswerListUrl
		 *            the askAnswerListUrl to set
		 */
		public void setAskAnswerListUrl(String askAnswerListUrl) {
			this.askAnswerListUrl = askAnswerListUrl;
		}

		/**
		 * @param askOrganizationUrl
		 *            the askOrganizationUrl to set
		 */
		public void setAskOrganizationUrl(String askOrganizationUrl) {
			this.askOrganizationUrl = askOrganizationUrl;
		}

		/**
		 * @param askQuestionListUrl
		 *            the askQuestionListUrl to set
		 */
		public void setAskQuestionListUrl(String askQuestionListUrl) {
			this.askQuestionListUrl = askQuestionListUrl;
		}

		/**
		 * @param askRewardHomeUrl
		 *            the askRewardHomeUrl to set
		 */
		public void setAskRewardHomeUrl(String askRewardHomeUrl) {
			this.askRewardHomeUrl = askRewardHomeUrl;
		}

		/**
		 * @param askTalentIntroductionUrl
		 *            the askTalentIntroductionUrl to set
		 */
		public void setAskTalentIntroductionUrl(String askTalentIntroductionUrl) {
			this.askTalentIntroductionUrl = askTalentIntroductionUrl;
		}

		/**
		 * @param askTalentRightsHomeUrl
		 *            the askTalentRightsHomeUrl to set
		 */
		public void setAskTalentRightsHomeUrl(String askTalentRightsHomeUrl) {
			this.askTalentRightsHomeUrl = askTalentRightsHomeUrl;
		}

		/**
		 * @param bargainUrl
		 *            the bargainUrl to set
		 */
		public void setBargainUrl(String bargainUrl) {
			this.bargainUrl = bargainUrl;
		}

	}

	/**
	 * Two flags and an income held as a String, so the income is whatever text was given and is
	 * never parsed or summed here. The flag setters drop the is prefix (setDistributionOpen,
	 * setDistributionUser).
	 */
	public static class DistributionBean extends Entity {
		@EntityDescribe(name = "is_distribution_user")
		public boolean isDistributionUser;
		@EntityDescribe(name = "is_distribution_open")
		public boolean isDistributionOpen;
		@EntityDescribe(name = "distribution_total_income")
		public String distributionTotalIncome;

		public String getDistributionTotalIncome() {
			return distributionTotalIncome;
		}

		public boolean isDistributionOpen() {
			return isDistributionOpen;
		}

		public boolean isDistributionUser() {
			return isDistributionUser;
		}

		public void setDistributionTotalIncome(String distributionTotalIncome) {
			this.distributionTotalIncome = distributionTotalIncome;
		}

		public void setDistributionOpen(boolean isDistributionOpen) {
			this.isDistributionOpen = isDistributionOpen;
		}

		public void setDistributionUser(boolean isDistributionUser) {
			this.isDistributionUser = isDistributionUser;
		}
	}

	/**
	 * Four int counters tagged total_wait_*, each defaulting to 0 and stored without range checks.
	 */
	public static class FuwuOrderStatisticsBean extends Entity {
		@EntityDescribe(name = "total_wait_pay")
		public int totalWaitPay;
		@EntityDescribe(name = "total_wait_verify")
		public int totalWaitVerify;
		@EntityDescribe(name = "total_wait_receive")
		public int totalWaitReceive;
		@EntityDescribe(name = "total_wait_comment")
		public int totalWaitComment;

		public int getTotalWaitComment() {
			return totalWaitComment;
		}

		public int getTotalWaitPay() {
			return totalWaitPay;
		}

		public int getTotalWaitReceive() {
			return totalWaitReceive;
		}

		public int getTotalWaitVerify() {
			return totalWaitVerify;
		}

		public void setTotalWaitComment(int totalWaitComment) {
			this.totalWaitComment = totalWaitComment;
		}

		public void setTotalWaitPay(int totalWaitPay) {
			this.totalWaitPay = totalWaitPay;
		}

		public void setTotalWaitReceive(int totalWaitReceive) {
			this.totalWaitReceive = totalWaitReceive;
		}

		public void setTotalWaitVerify(int totalWaitVerify) {
			this.totalWaitVerify = totalWaitVerify;
		}
	}

	/**
	 * totalVipDiscountPrice is a String, so no arithmetic or formatting happens here.
	 * VipBean.setVip sets the boolean flag, unlike UserHomeBean.setVip, which replaces the whole
	 * VipBean object.
	 */
	public static class VipBean extends Entity {
		@EntityDescribe(name = "is_vip")
		public boolean isVip;
		@EntityDescribe(name = "total_vip_discount_price")
		public String totalVipDiscountPrice;

		public String getTotalVipDiscountPrice() {
			return totalVipDiscountPrice;
		}

		public boolean isVip() {
			return isVip;
		}

		public void setVip(boolean isVip) {
			this.isVip = isVip;
		}

		public void setTotalVipDiscountPrice(String totalVipDiscountPrice) {
			this.totalVipDiscountPrice = totalVipDiscountPrice;
		}

	}

	/**
	 * Its id and name strings repeat in XiaoquBean; each string is an annotation on its own
	 * class's field, so they do not clash, and here userId is the field tagged id.
	 */
	public static class UserBean extends Entity {
		@EntityDescribe(name = "id")
		public int userId;
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "job_title")
		public String jobTitle;
		/**
		 * Null until setXiaoqu or direct assignment; getXiaoqu() returns that same object, not a
		 * copy.
		 */
		@EntityDescribe(name = "xiaoqu")
		public XiaoquBean xiaoqu;
		@EntityDescribe(name = "ask_user_level_icon")
		public String askUserLevelIcon;
		/**
		 * askUserLevel and askUserType are ints with no range fixed here, and askUserLevelIcon is
		 * a separate string that is not derived from askUserLevel.
		 */
		@EntityDescribe(name = "ask_user_level")
		public int askUserLevel;
		@EntityDescribe(name = "ask_user_type")
		public int askUserType;

		/**
		 * @return the askUserLevelIcon
		 */
		public String getAskUserLevelIcon() {
			return askUserLevelIcon;
		}

		public int getAskUserLevel() {
			return askUserLevel;
		}

		public int getAskUserType() {
			return askUserType;
		}

		public int getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public XiaoquBean getXiaoqu() {
			return xiaoqu;
		}

		/**
		 * @param askUserLevelIcon
		 *            the askUserLevelIcon to set
		 */
		public void setAskUserLevelIcon(String askUserLevelIcon) {
			this.askUserLevelIcon = askUserLevelIcon;
		}

		public void setAskUserLevel(int askUserLevel) {
			this.askUserLevel = askUserLevel;
		}

		public void setAskUserType(int askUserType) {
			this.askUserType = askUserType;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public void setXiaoqu(XiaoquBean xiaoqu) {
			this.xiaoqu = xiaoqu;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Static and nested inside UserBean, so it is named UserHomeBean.UserBean.XiaoquBean and
		 * needs no enclosing instance.
		 */
		public static class XiaoquBean extends Entity {
			@EntityDescribe(name = "id")
			public int xiaoquId;
			@EntityDescribe(name = "name")
			public String name;
			@EntityDescribe(name = "jiedao_name")
			public String jiedaoName;
			/**
			 * Held as a ready-made string; nothing here builds it from jiedaoName and name, so
			 * changing either of those does not update it.
			 */
			@EntityDescribe(name = "jiedao_and_xiaoqu_format")
			public String jiedaoAndXiaoquFormat;
			/**
			 * Accessors are isDefaultXiaoqu() and setDefaultXiaoqu(), dropping is in the setter as
			 * the other flags in this file do.
			 */
			@EntityDescribe(name = "is_default_xiaoqu")
			public boolean isDefaultXiaoqu;

			public int getXiaoquId() {
				return xiaoquId;
			}

			public String getJiedaoAndXiaoquFormat() {
				return jiedaoAndXiaoquFormat;
			}

			public String getJiedaoName() {
				return jiedaoName;
			}

			public boolean isDefaultXiaoqu() {
				return isDefaultXiaoqu;
			}

			public String getName() {
				return name;
			}

			/**
			 * Sets the field tagged id on this class; it has no link to UserBean.userId even
			 * though both carry the same string.
			 */
			public void setXiaoquId(int xiaoquId) {
				this.xiaoquId = xiaoquId;
			}

			public void setDefaultXiaoqu(boolean isDefaultXiaoqu) {
				this.isDefaultXiaoqu = isDefaultXiaoqu;
			}

			public void setJiedaoAndXiaoquFormat(String jiedaoAndXiaoquFormat) {
				this.jiedaoAndXiaoquFormat = jiedaoAndXiaoquFormat;
			}

			public void setJiedaoName(String jiedaoName) {
				this.jiedaoName = jiedaoName;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
	}
}
