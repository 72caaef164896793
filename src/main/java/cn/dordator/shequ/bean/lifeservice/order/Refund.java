/*
 * Data holder for a refund payload: a list of CodesBean entries, one OrderInfoBean, a list of
 * ReasonBean choices and a tip string, each tagged with an @EntityDescribe name. The nested beans
 * extend Entity like the outer class, so each level carries its own tags. CodesBean and ReasonBean
 * each also hold an untagged boolean that starts false and is read and written through
 * isChecked/setChecked and isSelected/setSelected.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class Refund extends Entity {
	@EntityDescribe(name = "codes")
	public List<CodesBean> codes;
	@EntityDescribe(name = "order_info")
	public OrderInfoBean orderInfo;
	@EntityDescribe(name = "reason")
	public List<ReasonBean> reason;
	@EntityDescribe(name = "tip")
	public String tip;

	public List<CodesBean> getCodes() {
		return codes;
	}

	public OrderInfoBean getOrderInfo() {
		return orderInfo;
	}

	public List<ReasonBean> getReason() {
		return reason;
	}

	public String getTip() {
		return tip;
	}

	public void setCodes(List<CodesBean> codes) {
		this.codes = codes;
	}

	public void setOrderInfo(OrderInfoBean orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setReason(List<ReasonBean> reason) {
		this.reason = reason;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public static class CodesBean extends Entity {
		@EntityDescribe(name = "code")
		public String code;
		@EntityDescribe(name = "commission")
		public double commission;
		@EntityDescribe(name = "timecard")
		public int timecard;
		@EntityDescribe(name = "no")
		public String number;
		@EntityDescribe(name = "money")
		public double money;
		public boolean checked = false;

		public String getCode() {
			return code;
		}

		public double getCommission() {
			return commission;
		}

		public double getMoney() {
			return money;
		}

		public String getNumber() {
			return number;
		}

		public boolean isChecked() {
			return checked;
		}

		// The server sends the timecard flag as 1 or 0
		public boolean isTimecardEnabled() {
			// Only the exact value 1 reads as true, so 0, 2 or -1 all give false.
			return timecard == 1;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setCommission(double commission) {
			this.commission = commission;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setTimecardEnabled(boolean timecardEnabled) {
			// Writes back only 1 or 0, so a stored value such as 2 becomes 1 after
			// isTimecardEnabled returns false and is then set to true.
			this.timecard = timecardEnabled ? 1 : 0;
		}

	}

	public static class OrderInfoBean extends Entity {
		@EntityDescribe(name = "amount")
		public int amount;
		@EntityDescribe(name = "commission")
		public double commission;
		@EntityDescribe(name = "discount_price")
		public double discountPrice;
		@EntityDescribe(name = "money")
		public double money;
		@EntityDescribe(name = "product_name")
		public String productName;

		public int getAmount() {
			return amount;
		}

		public double getCommission() {
			return commission;
		}

		public double getDiscountPrice() {
			return discountPrice;
		}

		public double getMoney() {
			return money;
		}

		public String getProductName() {
			return productName;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setCommission(double commission) {
			this.commission = commission;
		}

		public void setDiscountPrice(double discountPrice) {
			this.discountPrice = discountPrice;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

	}

	public static class ReasonBean extends Entity {
		@EntityDescribe(name = "name")
		public String name;

		/**
		 * Untagged like CodesBean.checked and false on creation.
		 */
		public boolean selected = false;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
