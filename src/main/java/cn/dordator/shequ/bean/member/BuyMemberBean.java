/*
 * Describes the data for a membership checkout: a checkout time window, the selected price
 * option's id and sell price, the total the user pays, links to a service contract and a Q&A page,
 * the list of price options, and the user's hongbao list. The nested CheckoutTimeoutBean holds a
 * begin and an end value. VipPriceConfigListBean holds one price option with its month count,
 * prices, validity range, and publish and sale flags. Every field is public and has a plain getter
 * and setter. Most fields carry an EntityDescribe name written in snake case.
 */
package cn.dordator.shequ.bean.member;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.lifeservice.order.OrderHongbao;

import java.util.List;

public class BuyMemberBean extends Entity {

	@EntityDescribe(name = "checkout_timeout")
	public CheckoutTimeoutBean checkoutTimeout;
	@EntityDescribe(name = "vip_price_config_selected_id")
	public int vipPriceConfigSelectedId;
	/**
	 * The selected sell price is a String, whereas each option's sellPrice is a double, so
	 * comparing them needs a conversion first.
	 */
	@EntityDescribe(name = "vip_price_config_selected_sell_price")
	public String vipPriceConfigSelectedSellPrice;
	/**
	 * The payable total is also a String, so any arithmetic on it needs parsing first.
	 */
	@EntityDescribe(name = "total_user_payable")
	public String totalUserPayable;
	@EntityDescribe(name = "url_vip_service_contract")
	public String urlVipServiceContract;
	@EntityDescribe(name = "url_vip_qa")
	public String urlVipQa;
	@EntityDescribe(name = "vip_price_config_list")
	public List<VipPriceConfigListBean> vipPriceConfigList;
	/**
	 * Entries are OrderHongbao objects from the lifeservice order package, reused here rather than
	 * redefined.
	 */
	@EntityDescribe(name = "user_hongbao_list")
	public List<OrderHongbao> userHongbaoList;

	public CheckoutTimeoutBean getCheckoutTimeout() {
		return checkoutTimeout;
	}

	public String getTotalUserPayable() {
		return totalUserPayable;
	}

	public String getUrlVipQa() {
		return urlVipQa;
	}

	public String getUrlVipServiceContract() {
		return urlVipServiceContract;
	}

	public List<OrderHongbao> getUserHongbaoList() {
		return userHongbaoList;
	}

	public List<VipPriceConfigListBean> getVipPriceConfigList() {
		return vipPriceConfigList;
	}

	public int getVipPriceConfigSelectedId() {
		return vipPriceConfigSelectedId;
	}

	public String getVipPriceConfigSelectedSellPrice() {
		return vipPriceConfigSelectedSellPrice;
	}

	public void setCheckoutTimeout(CheckoutTimeoutBean checkoutTimeout) {
		this.checkoutTimeout = checkoutTimeout;
	}

	public void setTotalUserPayable(String totalUserPayable) {
		this.totalUserPayable = totalUserPayable;
	}

	public void setUrlVipQa(String urlVipQa) {
		this.urlVipQa = urlVipQa;
	}

	public void setUrlVipServiceContract(String urlVipServiceContract) {
		this.urlVipServiceContract = urlVipServiceContract;
	}

	public void setUserHongbaoList(List<OrderHongbao> userHongbaoList) {
		this.userHongbaoList = userHongbaoList;
	}

	public void setVipPriceConfigList(
			List<VipPriceConfigListBean> vipPriceConfigList) {
		this.vipPriceConfigList = vipPriceConfigList;
	}

	public void setVipPriceConfigSelectedId(int vipPriceConfigSelectedId) {
		this.vipPriceConfigSelectedId = vipPriceConfigSelectedId;
	}

	public void setVipPriceConfigSelectedSellPrice(
			String vipPriceConfigSelectedSellPrice) {
		this.vipPriceConfigSelectedSellPrice = vipPriceConfigSelectedSellPrice;
	}

	/**
	 * Holds the begin_at and end_at of the checkout window as two longs. Nothing in this class
	 * converts or compares them.
	 */
	public static class CheckoutTimeoutBean extends Entity {

		@EntityDescribe(name = "begin_at")
		public long beginAt;
		@EntityDescribe(name = "end_at")
		public long endAt;

		public long getBeginAt() {
			return beginAt;
		}

		public long getEndAt() {
			return endAt;
		}

		public void setBeginAt(long beginAt) {
			this.beginAt = beginAt;
		}

		public void setEndAt(long endAt) {
			this.endAt = endAt;
		}
	}

	/**
	 * One purchasable option. Its prices are doubles, while the outer class keeps the selected
	 * price and the payable total as Strings.
	 */
	public static class VipPriceConfigListBean extends Entity {

		/**
		 * title is the only field in this class without an EntityDescribe name.
		 */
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
		 * isPublish is an int while onSale is a boolean, so callers test the first by comparing it
		 * to a value and the second directly.
		 */
		@EntityDescribe(name = "is_publish")
		public int isPublish;
		@EntityDescribe(name = "is_on_sale")
		public boolean onSale;
		@EntityDescribe(name = "vip_month_title")
		public String vipMonthTitle;
		/**
		 * A String, unlike the double prices beside it.
		 */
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
}
