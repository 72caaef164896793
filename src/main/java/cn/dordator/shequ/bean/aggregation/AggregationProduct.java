/*
 * Holds one product result bound by EntityDescribe to its JSON keys, including its name, cover
 * image, prices, stock, a nested shop and a VIP flag, with a getter and setter for each.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AggregationProduct extends Entity {
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "cover_image_url")
	public String coverImageUrl;
	/**
	 * sellPrice, marketPrice and vipPrice are all strings, so no arithmetic or rounding happens
	 * here and callers parse them as needed.
	 */
	@EntityDescribe(name = "sell_price")
	public String sellPrice;
	@EntityDescribe(name = "market_price")
	public String marketPrice;
	/**
	 * haveSku is an int flag and is 0 until set.
	 */
	@EntityDescribe(name = "have_sku")
	public int haveSku;
	/**
	 * fuwuShop is a nested AggregationShop bound to fuwu_shop and is null until set.
	 */
	@EntityDescribe(name = "fuwu_shop")
	public AggregationShop fuwuShop;
	/**
	 * totalStockLeft is 0 until set; this class does not change it.
	 */
	@EntityDescribe(name = "total_stock_left")
	public int totalStockLeft;
	@EntityDescribe(name = "vip_price")
	public String vipPrice;
	/**
	 * isVip is a boolean read through getIsVip and written through setIsVip, and is false until
	 * set.
	 */
	@EntityDescribe(name = "is_vip")
	public boolean isVip;
	public String getCoverImageUrl() {
		return coverImageUrl;
	}
	public int getHaveSku() {
		return haveSku;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public AggregationShop getFuwuShop() {
		return fuwuShop;
	}
	public String getName() {
		return name;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public int getTotalStockLeft() {
		return totalStockLeft;
	}
	public String getVipPrice() {
		return vipPrice;
	}
	public boolean getIsVip() {
		return isVip;
	}
	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}
	public void setHaveSku(int haveSku) {
		this.haveSku = haveSku;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public void setFuwuShop(AggregationShop fuwuShop) {
		this.fuwuShop = fuwuShop;
	}
	public void setTotalStockLeft(int totalStockLeft) {
		this.totalStockLeft = totalStockLeft;
	}
	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}
	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}


}
