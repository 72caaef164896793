package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券bean
 */
public class UserHongbao extends Entity implements Serializable {

	public static final long serialVersionUID = 1L;

	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "limit_text")
	public String limitText;

	@EntityDescribe(name = "limit_text_new")
	public String limitTextNew;

	@EntityDescribe(name = "price_limit")
	public String priceLimit;

	@EntityDescribe(name = "discount")
	public String discount;

	@EntityDescribe(name = "state")
	public String state;

	@EntityDescribe(name = "dateline")
	public String dateline;

	@EntityDescribe(name = "time_range")
	public String timeRange;

	@EntityDescribe(name = "hongbao_no")
	public String hongbaoNo;

	@EntityDescribe(name = "cate_describe")
	public String cateDescribe;

	@EntityDescribe(name = "category")
	public int category;

	/**
	 * Starts as an empty list, so getOrders returns null only if setOrders was given null.
	 */
	public List<UserHongbaoOrder> orders = new ArrayList<UserHongbaoOrder>();

	public Redicts redicts;

	/**
	 * Non-static inner class, so each instance belongs to a UserHongbao. It is filled by
	 * setDataFromJson from the first element of the "redicts" array.
	 */
	public class Redicts implements Serializable {
		@EntityDescribe(name = "type")
		public String type;

		@EntityDescribe(name = "target_id")
		public int targetId;

		/**
		 * The order the coupon was given for, when it came with one.
		 */
		public String orderNo;

		public String getOrderNo() {
			return orderNo;
		}

		public int getTargetId() {
			return targetId;
		}

		public String getType() {
			return type;
		}

		public void setTargetId(int targetId) {
			this.targetId = targetId;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	/**
	 * @return the cate_describe
	 */
	public String getCateDescribe() {
		return cateDescribe;
	}

	/**
	 * @return the category
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * @return the dateline
	 */
	public String getDateline() {
		return dateline;
	}

	/**
	 * @return the price limit as display text
	 */
	public String getPriceLimitText() {

		// When priceLimit equals "不限购", this fixed text is returned instead of the wrapped amount.
		if ("不限购".equals(priceLimit)) {
			return "不限金额";
		}
		// For example, a priceLimit of "50" gives "满50元可用".
		return "满" + priceLimit + "元可用";
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the limitTextNew
	 */
	public String getLimitTextNew() {
		return limitTextNew;
	}

	/**
	 * @return the limitText
	 */
	public String getLimitText() {
		return limitText;
	}

	/**
	 * @return the orders
	 */
	public List<UserHongbaoOrder> getOrders() {
		return orders;
	}

	/**
	 * @return the discount
	 */
	public String getDiscount() {
		return discount;
	}

	/**
	 * @return the hongbaoNo
	 */
	public String getHongbaoNo() {
		return hongbaoNo;
	}

	/**
	 * @return the redicts
	 */
	public Redicts getRedicts() {
		return redicts;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the timeRange
	 */
	public String getTimeRange() {
		return timeRange;
	}

	/**
	 * @param cate_describe
	 *            the cate_describe to set
	 */
	public void setCateDescribe(String cate_describe) {
		this.cateDescribe = cate_describe;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * @param dateline
	 *            the dateline to set
	 */
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	/**
	 * @param priceLimit
	 *            the priceLimit to set
	 */
	public void setPriceLimit(String priceLimit) {
		this.priceLimit = priceLimit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.dordator.shequ.bean.Entity#setDataFromJson(org.json.JSONObject)
	 */
	@Override
	public void setDataFromJson(JSONObject jobj) throws JSONException {
		// Created before the check, so redicts is never null after parsing. When the array is
		// empty, type stays null and targetId stays 0.
		redicts = new Redicts();
		// getJSONArray throws JSONException when "redicts" is missing or is not an array, so the
		// key must be present. Only the first element is read.
		if (jobj.getJSONArray("redicts").length() > 0) {
			// redicts这个字段有可能返回一个空数组
			redicts.setType((jobj.getJSONArray("redicts").getJSONObject(0).optString("type")));
			redicts.setTargetId((jobj.getJSONArray("redicts").getJSONObject(0).optInt("target_id")));			redicts.orderNo = jobj.getJSONArray("redicts").getJSONObject(0).optString("order_no");

		}
		// The remaining fields are left to the superclass.
		super.setDataFromJson(jobj);
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param limitTextNew
	 *            the limitTextNew to set
	 */
	public void setLimitTextNew(String limitTextNew) {
		this.limitTextNew = limitTextNew;
	}

	/**
	 * @param limitText
	 *            the limitText to set
	 */
	public void setLimitText(String limitText) {
		this.limitText = limitText;
	}

	/**
	 * @param orders
	 *            the orders to set
	 */
	public void setOrders(List<UserHongbaoOrder> orders) {
		this.orders = orders;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * @param hongbaoNo
	 *            the hongbaoNo to set
	 */
	public void setHongbaoNo(String hongbaoNo) {
		this.hongbaoNo = hongbaoNo;
	}

	/**
	 * @param redicts
	 *            the redicts to set
	 */
	public void setRedicts(Redicts redicts) {
		this.redicts = redicts;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
}
