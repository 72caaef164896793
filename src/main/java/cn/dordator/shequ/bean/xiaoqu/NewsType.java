/*
 * A title/type pair that fills itself. parseEntity, the BaseBean hook, passes this same instance
 * to JsonToEntity.populate and returns the result, so the caller's object is populated in place.
 * toJson returns null and builds no object.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsType extends BaseBean<NewsType> {

	@EntityDescribe(name = "title", needOpt = true)
	public String title; // 标题
	@EntityDescribe(name = "type", needOpt = true)
	public String type;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	@Override
	public NewsType parseEntity(JSONObject json) throws NetRequestException, JSONException {
		return JsonToEntity.populate(this, json);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
