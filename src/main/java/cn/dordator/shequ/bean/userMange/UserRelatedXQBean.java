/*
 * Holds the result of the related-communities request: a "default" list, a "xiaoqus" list and the
 * first_verify flag. parseFromJson fills the tagged flag through JsonToEntity.populate and then
 * builds both lists from their arrays.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.user.RelatedXQModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联小区的实体类
 */

public class UserRelatedXQBean extends Entity {

	private List<RelatedXQModel> defaultList = new ArrayList<RelatedXQModel>();
	private List<RelatedXQModel> xiaoqus = new ArrayList<RelatedXQModel>();
	// 首次进入关联小区
	@EntityDescribe(name = "first_verify")
	private boolean firstVerify;

	public List<RelatedXQModel> getDefaultList() {
		return defaultList;
	}

	public void setDefaultList(List<RelatedXQModel> defaultList) {
		this.defaultList = defaultList;
	}

	public List<RelatedXQModel> getXiaoqus() {
		return xiaoqus;
	}

	public void setXiaoqus(List<RelatedXQModel> xiaoqus) {
		this.xiaoqus = xiaoqus;
	}

	public boolean isFirstVerify() {
		return firstVerify;
	}

	public void setFirstVerify(boolean firstVerify) {
		this.firstVerify = firstVerify;
	}
	
	
	/**
	 * 解析json
	 * @param source
	 * @return
	 * @throws JSONException
	 */
	public static UserRelatedXQBean parseFromJson(JSONObject source
			) throws JSONException {
		// populate handles only the @EntityDescribe fields. The two lists are filled by hand
		// below.
		UserRelatedXQBean bean=JsonToEntity.populate(new UserRelatedXQBean(), source);
		List<RelatedXQModel> defaultlist=new ArrayList<RelatedXQModel>();
		List<RelatedXQModel> xiaoqujlist=new ArrayList<RelatedXQModel>();
		// getJSONArray throws JSONException if "default" or "xiaoqus" is missing. An empty array
		// gives an empty list.
		JSONArray defaultArray=source.getJSONArray("default");
		for (int i = 0; i < defaultArray.length(); i++) {
			defaultlist.add(RelatedXQModel.parse(defaultArray.getJSONObject(i)));
		}
		JSONArray xiaoquArray=source.getJSONArray("xiaoqus");
		for (int i = 0; i < xiaoquArray.length(); i++) {
			xiaoqujlist.add(RelatedXQModel.parse(xiaoquArray.getJSONObject(i)));
		}
		// Both lists are replaced as a whole, keeping the order of the JSON arrays.
		bean.setDefaultList(defaultlist);
		bean.setXiaoqus(xiaoqujlist);
		return bean;
	}

}
