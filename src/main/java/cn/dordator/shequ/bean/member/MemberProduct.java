/*
 * Describes one product in a member sales list: its name, cover image, market and member prices,
 * business area, distance, view count and an only-vip flag. Prices and distance are Strings, so
 * any sums, comparisons or sorting must parse them first. MemberSellBean pages through lists of
 * these products.
 */
package cn.dordator.shequ.bean.member;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class MemberProduct extends Entity {
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "cover_image")
	public String coverImage;
	@EntityDescribe(name = "market_price")
	public String marketPrice;
	@EntityDescribe(name = "vip_price")
	public String vipPrice;
	@EntityDescribe(name = "business_area")
	public String businessArea;
	/**
	 * distance is a String, not a number, so ordering products by it needs parsing.
	 */
	@EntityDescribe(name = "distance")
	public String distance;
	@EntityDescribe(name = "total_view")
	public int totalView;
	/**
	 * onlyVip is an int rather than a boolean, so callers compare it to a value instead of testing
	 * it directly. As an int field, it reads 0 until set.
	 */
	@EntityDescribe(name = "only_vip")
	public int onlyVip;

	public String getCoverImage() {
		return coverImage;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public int getOnlyVip() {
		return onlyVip;
	}

	public int getTotalView() {
		return totalView;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public String getDistance() {
		return distance;
	}

	public String getName() {
		return name;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setOnlyVip(int onlyVip) {
		this.onlyVip = onlyVip;
	}

	public void setTotalView(int totalView) {
		this.totalView = totalView;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setName(String name) {
		this.name = name;
	}
}
