/*
 * Holds a HongBao record with a title and a discount, each bound to a JSON key by EntityDescribe,
 * and builds one from a JSON object through fromJson.
 */
package cn.dordator.shequ.bean.HongBao;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class HongBao extends Entity {
	//属性字段
	@EntityDescribe(name = "title")
	public String title;
	@EntityDescribe(name = "discount")
	public double discount;
	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public static HongBao fromJson(JSONObject jsonObject) throws JSONException {
		HongBao hongBao = JsonToEntity.populate(new HongBao(), jsonObject);
		// The id is read on its own with getInt, which throws JSONException when the key is
		// missing or cannot be read as an int; it is set after populate, so this value is the one
		// kept.
		hongBao.setId(jsonObject.getInt("id"));

		return hongBao;
	}
}
