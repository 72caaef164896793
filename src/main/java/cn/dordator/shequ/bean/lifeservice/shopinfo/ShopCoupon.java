/*
 * Holds one coupon as public fields tagged with @EntityDescribe keys: its name, amounts, validity
 * times, usage scope, limits, a canGet flag and a product id. The accessors only read or assign
 * those fields.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopCoupon extends Entity {
	@EntityDescribe(name = "name")
	public String name;
	/**
	 * price and limitPrice are strings, so any arithmetic or comparison between them needs parsing
	 * first. Both are null when not set.
	 */
	@EntityDescribe(name = "price")
	public String price;
	@EntityDescribe(name = "limit_price")
	public String limitPrice;
	/**
	 * startAt and endAt are plain strings and are not parsed here. validFormat is a separate text
	 * value, and nothing in this class builds one from the other.
	 */
	@EntityDescribe(name = "start_at")
	public String startAt;
	@EntityDescribe(name = "end_at")
	public String endAt;
	@EntityDescribe(name = "use_scope")
	public String useScope;
	@EntityDescribe(name = "valid_format")
	public String validFormat;
	@EntityDescribe(name = "limit_text")
	public String limitText;
	/**
	 * The int fields default to 0 and canGet defaults to false, so those values cannot be told
	 * apart from values that were never set.
	 */
	@EntityDescribe(name = "total_limit")
	public int totalLimit;
	@EntityDescribe(name = "can_get")
	public boolean canGet;
	/**
	 * useScopeType is an int held beside the text useScope. This class does nothing to relate the
	 * two.
	 */
	@EntityDescribe(name = "use_scope_type")
	public int useScopeType;
	@EntityDescribe(name = "jump_product_id")
	public int jumpProductId;




	public String getEndAt() {
		return endAt;
	}

	public int getJumpProductId() {
		return jumpProductId;
	}

	public String getLimitPrice() {
		return limitPrice;
	}

	public String getLimitText() {
		return limitText;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getStartAt() {
		return startAt;
	}

	public int getTotalLimit() {
		return totalLimit;
	}

	public String getUseScope() {
		return useScope;
	}

	public int getUseScopeType() {
		return useScopeType;
	}

	public String getValidFormat() {
		return validFormat;
	}

	public boolean isCanGet() {
		return canGet;
	}

	public void setCanGet(boolean canGet) {
		this.canGet = canGet;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public void setJumpProductId(int jumpProductId) {
		this.jumpProductId = jumpProductId;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}

	public void setLimitText(String limitText) {
		this.limitText = limitText;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public void setTotalLimit(int totalLimit) {
		this.totalLimit = totalLimit;
	}

	public void setUseScope(String useScope) {
		this.useScope = useScope;
	}

	public void setUseScopeType(int useScopeType) {
		this.useScopeType = useScopeType;
	}

	public void setValidFormat(String validFormat) {
		this.validFormat = validFormat;
	}

}
