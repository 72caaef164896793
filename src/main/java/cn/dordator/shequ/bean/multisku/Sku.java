/*
 * Plain data holder for one SKU's stock, limits and prices; each public field has a getter and
 * setter and is tagged with an EntityDescribe name in snake_case, such as sellPrice with
 * sell_price. No method checks or converts values, so callers can use the fields directly or
 * through the accessors.
 */
package cn.dordator.shequ.bean.multisku;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class Sku extends Entity {
	@EntityDescribe(name = "type")
	public String type;
	@EntityDescribe(name = "amount")
	public int amount;
	/**
	 * All four prices (sell, member, market, vip) are kept as Strings, so any arithmetic needs
	 * parsing by the caller; nothing here validates their format.
	 */
	@EntityDescribe(name = "sell_price")
	public String sellPrice;
	@EntityDescribe(name = "member_price")
	public String memberPrice;
	@EntityDescribe(name = "market_price")
	public String marketPrice;
	@EntityDescribe(name = "limit_amount")
	public int limitAmount;
	/**
	 * Exposed as isNew() and setNew(), the JavaBeans boolean pattern, so the bean property name is
	 * new rather than isNew.
	 */
	@EntityDescribe(name = "is_new")
	public boolean isNew;
	@EntityDescribe(name = "small_img")
	public String smallImg;
	@EntityDescribe(name = "vip_price")
	public String vipPrice;
	@EntityDescribe(name = "commission")
	public String commission;
	@EntityDescribe(name = "stock_remain")
	public int stockRemain;

	public int getAmount() {
		return amount;
	}

	public String getCommission() {
		return commission;
	}

	public int getLimitAmount() {
		return limitAmount;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public int getStockRemain() {
		return stockRemain;
	}

	public String getType() {
		return type;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public void setLimitAmount(int limitAmount) {
		this.limitAmount = limitAmount;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public void setStockRemain(int stockRemain) {
		this.stockRemain = stockRemain;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}
}
