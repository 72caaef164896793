/*
 * Models a neighbour-section entry: a nickname, a coupon and community name, four prices, a sold
 * count and points. fromJson fills a blank instance with JsonToEntity.populate from the "data"
 * object, using each field's EntityDescribe key. Flows.parseJson calls it when the entry's type is
 * in XiaoQuHomeBean.neighborMenus. Unlike the fresh-goods and shop models, every price here is a
 * double.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Neighbor extends Entity {

	@EntityDescribe(name = "pic", needOpt = true)
	public String pic;

	/**
	 * nickname is the only field in this class declared without needOpt = true.
	 */
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "coupon_name", needOpt = true)
	public String couponName; // 优惠券名称
	@EntityDescribe(name = "xiaoqu_name", needOpt = true)
	public String xiaoquName; // 小区名称
	@EntityDescribe(name = "name", needOpt = true)
	public String name;
	@EntityDescribe(name = "num", needOpt = true)
	public int num;
	@EntityDescribe(name = "shop_name", needOpt = true)
	public String shopName; // 店铺名
	/**
	 * price has no suffix and is a separate value from price1, price2 and price3; all four map to
	 * keys with the same names.
	 */
	@EntityDescribe(name = "price", needOpt = true)
	public double price;
	@EntityDescribe(name = "price2", needOpt = true)
	public double price2;
	@EntityDescribe(name = "price3", needOpt = true)
	public double price3;
	/**
	 * Filled from the key "sold_outs".
	 */
	@EntityDescribe(name = "sold_outs", needOpt = true)
	public int soldOuts; // 已售出
	@EntityDescribe(name = "price1", needOpt = true)
	public double price1;
	/**
	 * points is filled from the key "jifen", so the key to look for in the JSON is not the field
	 * name.
	 */
	@EntityDescribe(name = "jifen", needOpt = true)
	public int points;

	/**
	 * When called from Flows.parseJson, json is never null, because Flows substitutes an empty
	 * object for a missing "data".
	 */
	public static Neighbor fromJson(JSONObject json) throws JSONException {
		return JsonToEntity.populate(new Neighbor(), json);
	}

	public void setSoldOuts(int soldOuts) {
		this.soldOuts = soldOuts;
	}

	public void setXiaoquName(String xiaoquName) {
		this.xiaoquName = xiaoquName;
	}


	public String getCouponName() {
		return couponName;
	}

	public int getPoints() {
		return points;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNum() {
		return num;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public double getPrice() {
		return price;
	}

	public double getPrice1() {
		return price1;
	}

	public double getPrice2() {
		return price2;
	}

	public double getPrice3() {
		return price3;
	}

	public String getShopName() {
		return shopName;
	}

	public int getSoldOuts() {
		return soldOuts;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setPoints(int points) {
		this.points = points;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPrice1(double price1) {
		this.price1 = price1;
	}

	public void setPrice2(double price2) {
		this.price2 = price2;
	}

	public void setPrice3(double price3) {
		this.price3 = price3;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
