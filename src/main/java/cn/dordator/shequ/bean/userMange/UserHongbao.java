/*
 * Holds one hongbao record. Most of its fields are tagged with @EntityDescribe key names, and it
 * also has a redirect target and a list of orders. parseJson first builds the redirect from the
 * first element of the "redicts" array and then calls the parent parse for the tagged fields.
 * getPriceLimitText turns the raw price limit into display text.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包实体类
 */

public class UserHongbao extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "hongbao_no")
	private String hongbaoNo;
	@EntityDescribe(name = "limit_text")
	private String limitText;
	@EntityDescribe(name = "name")
	private String name;
	@EntityDescribe(name = "discount")
	private String discount;
	@EntityDescribe(name = "price_limit")
	private String priceLimit;
	@EntityDescribe(name = "dateline")
	private String dateline;
	@EntityDescribe(name = "cate_describe")
	private String cateDescribe;
	@EntityDescribe(name = "category")
	private int category;
	@EntityDescribe(name = "time_range")
	private String timeRange;
	@EntityDescribe(name = "state")
	private String state;
	@EntityDescribe(name = "limit_text_new")
	private String limitTextNew;
	private Redicts redicts;// 跳转目标
	private List<UserHongbaoOrder> orders = new ArrayList<UserHongbaoOrder>();

	public String getLimitTextNew() {
		return limitTextNew;
	}

	public void setLimitTextNew(String limitTextNew) {
		this.limitTextNew = limitTextNew;
	}

	public Redicts getRedicts() {
		return redicts;
	}

	public void setRedicts(Redicts redicts) {
		this.redicts = redicts;
	}

	public String getHongbaoNo() {
		return hongbaoNo;
	}

	public void setHongbaoNo(String hongbaoNo) {
		this.hongbaoNo = hongbaoNo;
	}

	public String getLimitText() {
		return limitText;
	}

	public void setLimitText(String limitText) {
		this.limitText = limitText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPriceLimitText() {
		// The value "不限购" gives "不限金额". Any other value is wrapped, so "50" gives "满50元可用".
		String priceLimitText = "不限购".equals(priceLimit) ? "不限金额" : "满" + priceLimit
				+ "元可用";
		return priceLimitText;
	}

	public void setPriceLimit(String priceLimit) {
		this.priceLimit = priceLimit;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getCateDescribe() {
		return cateDescribe;
	}

	public void setCateDescribe(String cateDescribe) {
		this.cateDescribe = cateDescribe;
	}

	public List<UserHongbaoOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<UserHongbaoOrder> orders) {
		this.orders = orders;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// A new Redicts is made on every parse, so an empty array leaves type null and targetId 0,
		// not values from an earlier parse.
		redicts = new Redicts();
		// getJSONArray throws JSONException when "redicts" is missing, and the whole parse then
		// fails before super.parseJson runs. Only index 0 is read. optString and optInt fall back
		// to "" and 0 when a key is absent.
		if (json.getJSONArray("redicts").length() > 0) {
			redicts.setType(json.getJSONArray("redicts").getJSONObject(0)
					.optString("type"));
			redicts.setTargetId(json.getJSONArray("redicts").getJSONObject(0)
					.optInt("target_id"));
		}
		super.parseJson(json);
	}

	/**
	 * This is an inner class that is not static, so each instance is tied to the UserHongbao that
	 * created it.
	 */
	public class Redicts {
		@EntityDescribe(name = "type")
		String type;
		@EntityDescribe(name = "target_id")
		int targetId;

		public int getTargetId() {
			return targetId;
		}

		public void setTargetId(int targetId) {
			this.targetId = targetId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
