/*
 * Holds one coupon: its name, its price and limit price kept as strings, int creation, start and
 * end times, the shop id and name, and a default flag, each tagged with the key it is tied to.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class FreshCoupon extends Entity {

	@EntityDescribe(name = "name")
	public String name;
	/**
	 * Prices stay as strings, and no numeric parsing is done here.
	 */
	@EntityDescribe(name = "price")
	public String price;
	@EntityDescribe(name = "limit_price")
	public String limitPrice;
	@EntityDescribe(name = "created_at")
	public int createdAt;
	@EntityDescribe(name = "start_at")
	public int startAt;
	@EntityDescribe(name = "end_at")
	public int endAt;
	/**
	 * The key shop is tied to shopId, not to a field named shop.
	 */
	@EntityDescribe(name = "shop")
	public int shopId;
	@EntityDescribe(name = "shop_name")
	public String shopName;
	@EntityDescribe(name = "is_default")
	public boolean isDefault;

	public int getCreatedAt() {
		return createdAt;
	}

	public int getEndAt() {
		return endAt;
	}

	public String getLimitPrice() {
		return limitPrice;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public int getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public int getStartAt() {
		return startAt;
	}

	/**
	 * The boolean field isDefault is read by isDefault() and written by setDefault, following the
	 * bean rule that drops the is prefix from the property name.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}

	public void setEndAt(int endAt) {
		this.endAt = endAt;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setStartAt(int startAt) {
		this.startAt = startAt;
	}

	public void setName(String name) {
		this.name = name;
	}

}
