/*
 * Models a life-information entry, with a shop name, a download count and a validity period, built
 * from a feed entry's "data" object. fromJson fills a fresh instance through
 * JsonToEntity.populate, using the key named in each field's EntityDescribe. Flows.parseJson calls
 * it when the type is in XiaoQuHomeBean.shopMenus.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活信息的MODEL
 * 
 */
public class LifeFeatures extends Entity {
	/**
	 * pic and title are declared without needOpt = true, and the other five fields set it.
	 */
	@EntityDescribe(name = "pic")
	public String pic;
	@EntityDescribe(name = "title")
	public String title; // 标题
	@EntityDescribe(name = "summary", needOpt = true)
	public String summary; // 摘要
	@EntityDescribe(name = "text", needOpt = true)
	public String text; // 内容
	@EntityDescribe(name = "shop_name", needOpt = true)
	public String shopName; // 店铺名
	@EntityDescribe(name = "downloads", needOpt = true)
	public int downloads;
	/**
	 * Kept as the raw string from "valid_time" and not parsed into a date or number.
	 */
	@EntityDescribe(name = "valid_time", needOpt = true)
	public String validTime; // 有效期
	
	/**
	 * Returns the populated instance; Flows stores it in lifeFeatures.
	 */
	public static LifeFeatures fromJson(JSONObject json) throws JSONException {
		return JsonToEntity.populate(new LifeFeatures(), json);
	}

	public int getDownloads() {
		return downloads;
	}

	public String getPic() {
		return pic;
	}

	public String getShopName() {
		return shopName;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
	
	public String getValidTime() {
		return validTime;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
