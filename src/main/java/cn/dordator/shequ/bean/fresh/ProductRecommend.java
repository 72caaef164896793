/*
 * Holds one recommended product item: text, picture, type, three prices and a link. fromJson reads
 * id with optInt, so a missing id gives 0 instead of the JSONException that Product.fromJson would
 * throw, and then returns the object JsonToEntity.populate gives back. Every annotated field here
 * sets needOpt.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRecommend extends Entity{


	@EntityDescribe(name="text",needOpt=true)
	public String text;
	@EntityDescribe(name="pic",needOpt=true)
	public String pic;
	@EntityDescribe(name="type",needOpt=true)
	public String type;
	@EntityDescribe(name="price3",needOpt=true)
	public double price3;
	@EntityDescribe(name="price2",needOpt=true)
	public double price2;
	@EntityDescribe(name="price1",needOpt=true)
	public double price1;
	@EntityDescribe(name="link",needOpt=true)
	public String link;

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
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

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The id is set before populate runs, and populate's returned object, not recmd itself, is
	 * what callers receive.
	 */
	public static ProductRecommend fromJson(JSONObject json) throws JSONException {
		ProductRecommend recmd =new ProductRecommend();
		recmd.setId(json.optInt("id"));
		return JsonToEntity.populate(recmd, json);
	}

}
