/*
 * Models a service-shop item from a feed entry's "data" object. Its fields repeat the fresh-goods
 * set and add img, trade and type. fromJson passes a blank instance to JsonToEntity.populate,
 * which fills each annotated field from the key named in its EntityDescribe. Flows.parseJson calls
 * it when the entry's type is in XiaoQuHomeBean.fuwuMenus.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeShopFeatures extends Entity {
	@EntityDescribe(name = "pic")
	public String pic;
	@EntityDescribe(name = "title", needOpt = true)
	public String title; // 标题
	@EntityDescribe(name = "name", needOpt = true)
	public String name;
	@EntityDescribe(name = "level", needOpt = true)
	public double level;
	/**
	 * As in FreshFeatures, the three prices are Strings, unlike the double prices in Neighbor.
	 */
	@EntityDescribe(name = "price1")
	public String price1;
	@EntityDescribe(name = "price2")
	public String price2;
	/**
	 * Filled from the key "sold_outs".
	 */
	@EntityDescribe(name = "sold_outs", needOpt = true)
	public int soldOuts;
	@EntityDescribe(name = "shop_name", needOpt = true)
	public String shopName;
	@EntityDescribe(name = "price3", needOpt = true)
	public String price3;
	@EntityDescribe(name = "end_time", needOpt = true)
	public int endTime;
	@EntityDescribe(name = "start_time", needOpt = true)
	public int startTime;
	/**
	 * Together with pic, price1 and price2, the fields img, trade and type are declared without
	 * needOpt = true; every other field sets it.
	 */
	@EntityDescribe(name = "img")
	public String img;
	@EntityDescribe(name = "trade")
	public String trade;
	/**
	 * Read from the "type" key inside "data". It is separate from Flows.type, which comes from the
	 * entry's top level and is what selected this class.
	 */
	@EntityDescribe(name = "type")
	public String type;


	/**
	 * When called from Flows.parseJson, json is never null, because a missing "data" is replaced
	 * with an empty object there.
	 */
	public static LifeShopFeatures fromJson(JSONObject json) throws JSONException {
		return JsonToEntity.populate(new LifeShopFeatures(), json);
	}


	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getEndTime() {
		return endTime;
	}

	public String getImg() {
		return img;
	}

	public double getLevel() {
		return level;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}

	public String getPrice3() {
		return price3;
	}

	public String getShopName() {
		return shopName;
	}

	public int getSoldOuts() {
		return soldOuts;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getTrade() {
		return trade;
	}

	public String getType() {
		return type;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public void setPrice3(String price3) {
		this.price3 = price3;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setSoldOuts(int soldOuts) {
		this.soldOuts = soldOuts;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
