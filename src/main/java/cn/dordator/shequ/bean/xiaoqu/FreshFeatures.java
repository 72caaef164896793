/*
 * Models a fresh-goods sale item built from a feed entry's "data" object. fromJson creates a blank
 * instance and passes it to JsonToEntity.populate, which fills each annotated field from the key
 * named in its EntityDescribe. Flows.parseJson calls it when the entry's type is in
 * XiaoQuHomeBean.productMenus.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生鲜特卖的MODEL
 * 
 */
public class FreshFeatures extends Entity {

	/**
	 * pic, price1 and price2 are the only fields in this class declared without needOpt = true.
	 */
	@EntityDescribe(name = "pic")
	public String pic;
	@EntityDescribe(name = "title", needOpt = true)
	public String title; // 标题
	@EntityDescribe(name = "name", needOpt = true)
	public String name;
	@EntityDescribe(name = "level", needOpt = true)
	public double level;
	/**
	 * The prices are Strings here, while Neighbor holds them as doubles, so any code moving values
	 * between the two must convert them.
	 */
	@EntityDescribe(name = "price1")
	public String price1;
	@EntityDescribe(name = "price2")
	public String price2;
	/**
	 * The key is "sold_outs", so the Java field name does not match the JSON key.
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
	 * When called from Flows.parseJson, json is never null, because Flows substitutes an empty
	 * object for a missing "data".
	 */
	public static FreshFeatures fromJson(JSONObject json) throws JSONException {
		return JsonToEntity.populate(new FreshFeatures(), json);
	}

	public int getEndTime() {
		return endTime;
	}

	public double getLevel() {
		return level;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice1() {
		return price1;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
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

	public void setEndTime(int endTime) {
		this.endTime = endTime;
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
