/*
 * Models a member sales page response: the member's own details, an area string, a page of member
 * products and the total money the user has saved. It extends ListEntityImpl of MemberProduct and
 * overrides its list and paging getters so they read from the nested VipProductBean. getChildData
 * returns that bean's items, and the current page, maximum page, page size and total come from its
 * four counts. When vipProductInfo is null, the four paging getters fall back to the superclass
 * values instead. VipUserBeanX groups the member profile, customer service text, the user count,
 * yearly and default price options, and a winner list.
 */
package cn.dordator.shequ.bean.member;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

/**
 * The type argument MemberProduct fixes the element type of getChildData, which matches the items
 * list of VipProductBean.
 */
public class MemberSellBean extends ListEntityImpl<MemberProduct> {
	// 	vip   用户详情
	@EntityDescribe(name = "vipUser")
	public VipUserBeanX vipUserInfo;
	/**
	 * vipArea uses a camelCase name, like vipUser and vipProduct, while the nested beans mostly
	 * use snake case. Keep the exact casing when editing these names.
	 */
	@EntityDescribe(name = "vipArea")
	public String vipArea;
	// 	vipProduct   商品数据
	@EntityDescribe(name = "vipProduct")
	public VipProductBean vipProductInfo;
	//	 total_vip_fixed_discount_price   该用户总共省去的钱
	@EntityDescribe(name = "total_vip_fixed_discount_price")
	public String totalVipFixedDiscountPrice;

	public String getTotalVipFixedDiscountPrice() {
		return totalVipFixedDiscountPrice;
	}

	public String getVipArea() {
		return vipArea;
	}

	public VipProductBean getVipProductInfo() {
		return vipProductInfo;
	}

	public VipUserBeanX getVipUserInfo() {
		return vipUserInfo;
	}

	/**
	 * Returns the list held by vipProductInfo itself, not a copy, so changes made to the returned
	 * list show up in the bean.
	 */
	@Override
	public List<MemberProduct> getChildData() {
		return getVipProductInfo().getItems();
	}

	/**
	 * Prefers the nested product page: if vipProductInfo has current_page 2, this returns 2
	 * whatever the superclass holds. Only when vipProductInfo is null does it fall back to
	 * ListEntityImpl.
	 */
	@Override
	public int getCurrentPage() {
		if (getVipProductInfo() != null) {
			return getVipProductInfo().getCurrentPage();
		} else
			return super.getCurrentPage();
	}

	/**
	 * The maximum page maps to the nested bean's totalPage, so total_page 5 gives 5. Without
	 * vipProductInfo, the superclass value is used.
	 */
	@Override
	public int getMaxPage() {
		if (getVipProductInfo() != null) {
			return getVipProductInfo().getTotalPage();
		} else
			return super.getMaxPage();
	}

	/**
	 * Page size maps to pageLimit in the nested bean, so page_limit 20 makes this return 20. A
	 * null vipProductInfo falls back to the superclass.
	 */
	@Override
	public int getPerPage() {
		if (getVipProductInfo() != null) {
			return getVipProductInfo().getPageLimit();
		} else
			return super.getPerPage();
	}

	/**
	 * Total maps to totalRecord. With total_record 93 and page_limit 20, getTotal returns 93 while
	 * getMaxPage returns whatever total_page holds, because neither value is computed from the
	 * other here.
	 */
	@Override
	public int getTotal() {
		if (getVipProductInfo() != null) {
			return getVipProductInfo().getTotalRecord();
		} else
			return super.getTotal();
	}

	public void setTotalVipFixedDiscountPrice(String totalVipFixedDiscountPrice) {
		this.totalVipFixedDiscountPrice = totalVipFixedDiscountPrice;
	}

	public void setVipArea(String vipArea) {
		this.vipArea = vipArea;
	}

	/**
	 * Replacing vipProductInfo changes what all five list and paging overrides return, since none
	 * of them keeps a value of its own.
	 */
	public void setVipProductInfo(VipProductBean vipProductInfo) {
		this.vipProductInfo = vipProductInfo;
	}

	public void setVipUserInfo(VipUserBeanX vipUserInfo) {
		this.vipUserInfo = vipUserInfo;
	}

	// 	vip   用户详情
	public static class VipUserBeanX extends Entity {
		/**
		 * The member's own record; see VipUserBean below for its fields.
		 */
		@EntityDescribe(name = "vip_user")
		public VipUserBean vipUser;
		// custom_service  客服服务
		@EntityDescribe(name = "custom_service")
		public CustomServiceBean customService;

		// total_vip_user 当前总用户数量
		@EntityDescribe(name = "total_vip_user")
		public int totalVipUser;
		// year_vip_price_config  包年数据
		@EntityDescribe(name = "year_vip_price_config")
		public YearVipPriceConfigBean yearVipPriceConfig;
		// default_vip_price_config  默认数据
		@EntityDescribe(name = "default_vip_price_config")
		public DefaultPriceConfigBean defaultVipPriceConfig;

		// vip_order_winner_list  中奖用户列表
		@EntityDescribe(name = "vip_order_winner_list")
		public List<VipOrderWinnerListBean> vipOrderWinnerList;

		public CustomServiceBean getCustomService() {
			return customService;
		}

		public DefaultPriceConfigBean getDefaultVipPriceConfig() {
			return defaultVipPriceConfig;
		}

		/**
		 * As an int field, this reads 0 until it is set, never null.
		 */
		public int getTotalVipUser() {
			return totalVipUser;
		}

		public List<VipOrderWinnerListBean> getVipOrderWinnerList() {
			return vipOrderWinnerList;
		}

		public VipUserBean getVipUser() {
			return vipUser;
		}

		public YearVipPriceConfigBean getYearVipPriceConfig() {
			return yearVipPriceConfig;
		}

		public void setCustomService(CustomServiceBean customService) {
			this.customService = customService;
		}

		/**
		 * The parameter is named vipPriceConfig, but it sets defaultVipPriceConfig. The yearly
		 * option has its own setter below.
		 */
		public void setDefaultVipPriceConfig(DefaultPriceConfigBean vipPriceConfig) {
			this.defaultVipPriceConfig = vipPriceConfig;
		}

		public void setTotalVipUser(int totalVipUser) {
			this.totalVipUser = totalVipUser;
		}

		public void setVipOrderWinnerList(List<VipOrderWinnerListBean> vipOrderWinnerList) {
			this.vipOrderWinnerList = vipOrderWinnerList;
		}

		public void setVipUser(VipUserBean vipUser) {
			this.vipUser = vipUser;
		}

		public void setYearVipPriceConfig(YearVipPriceConfigBean yearVipPriceConfig) {
			this.yearVipPriceConfig = yearVipPriceConfig;
		}

		//		default_vip_price_config
		public static class DefaultPriceConfigBean extends Entity {
			/**
			 * DefaultPriceConfigBean repeats the fields of YearVipPriceConfigBean and adds
			 * vipMonthTitleShort. The two share no common type, so changing one leaves the other
			 * as it is.
			 */
			@EntityDescribe(name = "title")
			public String title;
			@EntityDescribe(name = "vip_month")
			public int vipMonth;
			/**
			 * Prices are doubles in both price config classes, while the discount total stays a
			 * String.
			 */
			@EntityDescribe(name = "market_price")
			public double marketPrice;
			@EntityDescribe(name = "sell_price")
			public double sellPrice;
			@EntityDescribe(name = "begin_at")
			public long beginAt;
			@EntityDescribe(name = "end_at")
			public long endAt;
			@EntityDescribe(name = "create_user_id")
			public int createUserId;
			@EntityDescribe(name = "create_at")
			public String createAt;
			@EntityDescribe(name = "is_publish")
			public int isPublish;
			@EntityDescribe(name = "is_on_sale")
			public boolean onSale;
			@EntityDescribe(name = "vip_month_title")
			public String vipMonthTitle;
			@EntityDescribe(name = "vip_month_title_short")
			public String vipMonthTitleShort;
			@EntityDescribe(name = "total_vip_fixed_discount_price")
			public String totalVipFixedDiscountPrice;

			/**
			 * This setter and getVipMonthTitleShort are the only accessors this class has beyond
			 * those of YearVipPriceConfigBean.
			 */
			public void setVipMonthTitleShort(String vipMonthTitleShort) {
				this.vipMonthTitleShort = vipMonthTitleShort;
			}

			public long getBeginAt() {
				return beginAt;
			}

			public String getCreateAt() {
				return createAt;
			}

			public int getCreateUserId() {
				return createUserId;
			}

			public long getEndAt() {
				return endAt;
			}

			public String getTitle() {
				return title;
			}

			public int getIsPublish() {
				return isPublish;
			}

			public double getMarketPrice() {
				return marketPrice;
			}

			public double getSellPrice() {
				return sellPrice;
			}

			public String getTotalVipFixedDiscountPrice() {
				return totalVipFixedDiscountPrice;
			}

			public int getVipMonth() {
				return vipMonth;
			}

			public String getVipMonthTitle() {
				return vipMonthTitle;
			}

			public String getVipMonthTitleShort() {
				return vipMonthTitleShort;
			}

			public boolean isOnSale() {
				return onSale;
			}

			public void setBeginAt(long beginAt) {
				this.beginAt = beginAt;
			}

			public void setCreateAt(String createAt) {
				this.createAt = createAt;
			}

			public void setCreateUserId(int createUserId) {
				this.createUserId = createUserId;
			}

			public void setEndAt(long endAt) {
				this.endAt = endAt;
			}

			public void setOnSale(boolean onSale) {
				this.onSale = onSale;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setIsPublish(int isPublish) {
				this.isPublish = isPublish;
			}

			public void setMarketPrice(double marketPrice) {
				this.marketPrice = marketPrice;
			}

			public void setSellPrice(double sellPrice) {
				this.sellPrice = sellPrice;
			}

			public void setTotalVipFixedDiscountPrice(String totalVipFixedDiscountPrice) {
				this.totalVipFixedDiscountPrice = totalVipFixedDiscountPrice;
			}

			public void setVipMonth(int vipMonth) {
				this.vipMonth = vipMonth;
			}

			public void setVipMonthTitle(String vipMonthTitle) {
				this.vipMonthTitle = vipMonthTitle;
			}
		}

		// 	year_vip_price_config  包年数据
		public static class YearVipPriceConfigBean extends Entity {
			/**
			 * Same fields as DefaultPriceConfigBean, except there is no vipMonthTitleShort.
			 */
			@EntityDescribe(name = "title")
			public String title;
			@EntityDescribe(name = "vip_month")
			public int vipMonth;
			@EntityDescribe(name = "market_price")
			public double marketPrice;
			@EntityDescribe(name = "sell_price")
			public double sellPrice;
			@EntityDescribe(name = "begin_at")
			public long beginAt;
			@EntityDescribe(name = "end_at")
			public long endAt;
			@EntityDescribe(name = "create_user_id")
			public int createUserId;
			@EntityDescribe(name = "create_at")
			public String createAt;
			/**
			 * isPublish is an int while onSale is a boolean, so they are tested differently.
			 */
			@EntityDescribe(name = "is_publish")
			public int isPublish;
			@EntityDescribe(name = "is_on_sale")
			public boolean onSale;
			@EntityDescribe(name = "vip_month_title")
			public String vipMonthTitle;
			@EntityDescribe(name = "total_vip_fixed_discount_price")
			public String totalVipFixedDiscountPrice;

			public long getBeginAt() {
				return beginAt;
			}

			public String getCreateAt() {
				return createAt;
			}

			public int getCreateUserId() {
				return createUserId;
			}

			public long getEndAt() {
				return endAt;
			}

			public String getTitle() {
				return title;
			}

			public int getIsPublish() {
				return isPublish;
			}

			public double getMarketPrice() {
				return marketPrice;
			}

			public double getSellPrice() {
				return sellPrice;
			}

			public String getTotalVipFixedDiscountPrice() {
				return totalVipFixedDiscountPrice;
			}

			public int getVipMonth() {
				return vipMonth;
			}

			public String getVipMonthTitle() {
				return vipMonthTitle;
			}

			public boolean isOnSale() {
				return onSale;
			}

			public void setBeginAt(long beginAt) {
				this.beginAt = beginAt;
			}

			public void setCreateAt(String createAt) {
				this.createAt = createAt;
			}

			public void setCreateUserId(int createUserId) {
				this.createUserId = createUserId;
			}

			public void setEndAt(long endAt) {
				this.endAt = endAt;
			}

			public void setOnSale(boolean onSale) {
				this.onSale = onSale;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setIsPublish(int isPublish) {
				this.isPublish = isPublish;
			}

			public void setMarketPrice(double marketPrice) {
				this.marketPrice = marketPrice;
			}

			public void setSellPrice(double sellPrice) {
				this.sellPrice = sellPrice;
			}

			public void setTotalVipFixedDiscountPrice(String totalVipFixedDiscountPrice) {
				this.totalVipFixedDiscountPrice = totalVipFixedDiscountPrice;
			}

			public void setVipMonth(int vipMonth) {
				this.vipMonth = vipMonth;
			}

			public void setVipMonthTitle(String vipMonthTitle) {
				this.vipMonthTitle = vipMonthTitle;
			}
		}

		// vip_order_winner_list  中奖用户列表
		public static class VipOrderWinnerListBean extends Entity {
			/**
			 * Each winner entry carries a single content string and nothing else.
			 */
			@EntityDescribe(name = "content")
			public String content;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}


		// vip_user  vip用户数据
		public static class VipUserBean extends Entity {
			/**
			 * The period is kept as two separate ints, months and days. Nothing in this class
			 * combines them into one count.
			 */
			@EntityDescribe(name = "period_month")
			public int periodMonth;
			@EntityDescribe(name = "period_day")
			public int periodDay;
			/**
			 * Each time appears twice, as a long and as a string: begin_at and begin_at_str,
			 * end_at and end_at_str, create_at and create_at_str. Their setters are independent,
			 * so neither form is derived from the other here.
			 */
			@EntityDescribe(name = "begin_at")
			public long beginAt;
			@EntityDescribe(name = "begin_at_str")
			public String beginAtStr;
			@EntityDescribe(name = "end_at")
			public long endAt;
			@EntityDescribe(name = "end_at_str")
			public String endAtStr;
			/**
			 * Order and hongbao counts are ints, while the paid total, the hongbao total and the
			 * discount total are Strings.
			 */
			@EntityDescribe(name = "total_order")
			public int totalOrder;
			@EntityDescribe(name = "total_order_success")
			public int totalOrderSuccess;
			@EntityDescribe(name = "total_order_paid_price")
			public String totalOrderPaidPrice;
			@EntityDescribe(name = "total_hongbao_used")
			public int totalHongbaoUsed;
			@EntityDescribe(name = "total_hongbao_used_price")
			public String totalHongbaoUsedPrice;
			@EntityDescribe(name = "total_vip_discount_price")
			public String totalVipDiscountPrice;
			/**
			 * create_at is a long here, whereas both price config classes keep create_at as a
			 * String.
			 */
			@EntityDescribe(name = "create_at")
			public long createAt;
			@EntityDescribe(name = "create_at_str")
			public String createAtStr;
			/**
			 * status is a plain int, and this class defines no constants for its values.
			 */
			@EntityDescribe(name = "status")
			public int status;
			@EntityDescribe(name = "not_vip_toast")
			public String notVipToast;
			@EntityDescribe(name = "avatar")
			public String avatar;
			@EntityDescribe(name = "user_name")
			public String userName;
			@EntityDescribe(name = "subscribe_msg")
			public String subscribeMsg;
			@EntityDescribe(name = "share_content")
			public String shareContent;
			/**
			 * shareType is an int kept beside the share text, link and picture strings.
			 */
			@EntityDescribe(name = "share_type")
			public int shareType;
			@EntityDescribe(name = "share_link")
			public String shareLink;
			@EntityDescribe(name = "share_pic")
			public String sharePic;

			public void setBeginAtStr(String beginAtStr) {
				this.beginAtStr = beginAtStr;
			}

			public void setCreateAt(long createAt) {
				this.createAt = createAt;
			}

			public void setCreateAtStr(String createAtStr) {
				this.createAtStr = createAtStr;
			}

			public void setEndAt(long endAt) {
				this.endAt = endAt;
			}

			public void setEndAtStr(String endAtStr) {
				this.endAtStr = endAtStr;
			}

			public void setNotVipToast(String notVipToast) {
				this.notVipToast = notVipToast;
			}

			public void setPeriodDay(int periodDay) {
				this.periodDay = periodDay;
			}

			public void setPeriodMonth(int periodMonth) {
				this.periodMonth = periodMonth;
			}

			public void setShareContent(String shareContent) {
				this.shareContent = shareContent;
			}

			public void setShareLink(String shareLink) {
				this.shareLink = shareLink;
			}

			public void setSharePic(String sharePic) {
				this.sharePic = sharePic;
			}

			public void setShareType(int shareType) {
				this.shareType = shareType;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public void setSubscribeMsg(String subscribeMsg) {
				this.subscribeMsg = subscribeMsg;
			}

			public void setTotalHongbaoUsed(int totalHongbaoUsed) {
				this.totalHongbaoUsed = totalHongbaoUsed;
			}

			public void setTotalHongbaoUsedPrice(String totalHongbaoUsedPrice) {
				this.totalHongbaoUsedPrice = totalHongbaoUsedPrice;
			}

			public void setTotalOrder(int totalOrder) {
				this.totalOrder = totalOrder;
			}

			public void setTotalOrderPaidPrice(String totalOrderPaidPrice) {
				this.totalOrderPaidPrice = totalOrderPaidPrice;
			}

			public void setTotalOrderSuccess(int totalOrderSuccess) {
				this.totalOrderSuccess = totalOrderSuccess;
			}

			public void setTotalVipDiscountPrice(String totalVipDiscountPrice) {
				this.totalVipDiscountPrice = totalVipDiscountPrice;
			}

			public long getBeginAt() {
				return beginAt;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getBeginAtStr() {
				return beginAtStr;
			}

			public long getCreateAt() {
				return createAt;
			}

			public String getCreateAtStr() {
				return createAtStr;
			}

			public String getAvatar() {
				return avatar;
			}

			public long getEndAt() {
				return endAt;
			}

			public String getEndAtStr() {
				return endAtStr;
			}

			public String getNotVipToast() {
				return notVipToast;
			}

			public int getPeriodDay() {
				return periodDay;
			}

			public int getPeriodMonth() {
				return periodMonth;
			}

			public String getShareContent() {
				return shareContent;
			}

			public String getShareLink() {
				return shareLink;
			}

			public String getSharePic() {
				return sharePic;
			}

			public int getShareType() {
				return shareType;
			}

			public int getStatus() {
				return status;
			}

			public String getSubscribeMsg() {
				return subscribeMsg;
			}

			public int getTotalHongbaoUsed() {
				return totalHongbaoUsed;
			}

			public String getTotalHongbaoUsedPrice() {
				return totalHongbaoUsedPrice;
			}

			public int getTotalOrder() {
				return totalOrder;
			}

			public String getTotalOrderPaidPrice() {
				return totalOrderPaidPrice;
			}

			public int getTotalOrderSuccess() {
				return totalOrderSuccess;
			}

			public String getTotalVipDiscountPrice() {
				return totalVipDiscountPrice;
			}

			public String getUserName() {
				return userName;
			}

			public void setBeginAt(long beginAt) {
				this.beginAt = beginAt;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}
		}

		// custom_service  客服服务
		public static class CustomServiceBean extends Entity {
			/**
			 * serviceDescription and popDescription use camelCase names, unlike pic, title and
			 * keyword.
			 */
			@EntityDescribe(name = "pic")
			public String pic;
			@EntityDescribe(name = "title")
			public String title;
			@EntityDescribe(name = "keyword")
			public String keyword;
			//			serviceDescription :客服服务描述
			@EntityDescribe(name = "serviceDescription")
			public String serviceDescription;
			//			popDescription  弹出框提示文字
			@EntityDescribe(name = "popDescription")
			public String popDescription;

			public String getKeyword() {
				return keyword;
			}

			public String getPic() {
				return pic;
			}

			public String getPopDescription() {
				return popDescription;
			}

			public String getServiceDescription() {
				return serviceDescription;
			}

			public String getTitle() {
				return title;
			}

			public void setKeyword(String keyword) {
				this.keyword = keyword;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public void setPopDescription(String popDescription) {
				this.popDescription = popDescription;
			}

			public void setServiceDescription(String serviceDescription) {
				this.serviceDescription = serviceDescription;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}


	}

	//	vipProduct   商品数据
	public static class VipProductBean extends Entity {
		/**
		 * These four counts back the paging overrides of MemberSellBean: total_page becomes
		 * getMaxPage, current_page becomes getCurrentPage, page_limit becomes getPerPage and
		 * total_record becomes getTotal.
		 */
		@EntityDescribe(name = "total_page")
		public int totalPage;
		@EntityDescribe(name = "current_page")
		public int currentPage;
		@EntityDescribe(name = "total_record")
		public int totalRecord;
		@EntityDescribe(name = "page_limit")
		public int pageLimit;
		/**
		 * items is what MemberSellBean.getChildData returns. It stays null until it is set.
		 */
		@EntityDescribe(name = "items")
		public List<MemberProduct> items;

		public List<MemberProduct> getItems() {
			return items;
		}

		public int getPageLimit() {
			return pageLimit;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public int getTotalRecord() {
			return totalRecord;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public void setItems(List<MemberProduct> items) {
			this.items = items;
		}

		public void setPageLimit(int pageLimit) {
			this.pageLimit = pageLimit;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		public void setTotalRecord(int totalRecord) {
			this.totalRecord = totalRecord;
		}
	}
}
