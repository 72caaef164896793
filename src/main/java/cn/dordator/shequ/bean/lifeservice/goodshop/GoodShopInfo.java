/*
 * Holds a featured-shop article with its content blocks. parseEntity unwraps the object with
 * BaseBean.extractData and reads the header fields. It then builds one GoodShopContent per element
 * of "contents", in array order. Although the class extends ListBaseBean, it does not call
 * parseList; the list it keeps is contents.
 */
package cn.dordator.shequ.bean.lifeservice.goodshop;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodShopInfo extends ListBaseBean<GoodShopInfo> {

	// "data": {
	// "id": 3243, // id
	// "title": "好店铺哟", // 标题
	// "description": "这是一条精选店铺",//描述
	// "comments": 234, // 评论数
	// "like": 278, // 喜欢数
	// "contents": [
	// {
	// "type": "image",
	// },
	// {
	// "type": "shop",
	// "shop_id": 124333, // 商户信息
	// "address": "张家庄街道", // 地址
	// "cata": "百货", // 分类
	// "name": "新天地", // 商户名称
	// "level": 6
	// },
	// {
	// "type": "text",
	// "text": "吉凶论，窗前月明，正是接客时"
	// }
	// ]
	// }

	public String title;
	public String pic;
	public String description;
	public int comments;
	public int likes;
	public ArrayList<GoodShopContent> contents;

	public String getTitle() {
		return title;
	}

	public int getComments() {
		return comments;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<GoodShopContent> getContents() {
		return contents;
	}

	public int getLikes() {
		return likes;
	}

	public String getPic() {
		return pic;
	}

	@Override
	public GoodShopInfo parseEntity(JSONObject jsonObject)
			throws NetRequestException, JSONException {
		// The sample above lists these keys under "data". They are looked up in the object
		// extractData returns, not in the argument as passed.
		jsonObject =BaseBean.extractData(jsonObject);
		this.id = jsonObject.optInt("id");
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
		this.pic = jsonObject.optString("pic");
		this.comments = jsonObject.optInt("comments");
		// The JSON key is "like" (singular), while the field and getter use likes. With the
		// sample's values, getComments() returns 234 and getLikes() returns 278.
		this.likes = jsonObject.optInt("like");
		JSONArray contentJson = jsonObject.optJSONArray("contents");
		// The list is created before the null check, so contents is not null once parseEntity
		// returns. A response without "contents" gives an empty list, and parsing again replaces
		// the blocks rather than appending.
		this.contents = new ArrayList<GoodShopContent>();
		if (contentJson != null)
			for (int i = 0; i < contentJson.length(); i++) {
				GoodShopContent goodShopContent = new GoodShopContent();
				goodShopContent.parseEntity(contentJson.optJSONObject(i));
				this.contents.add(goodShopContent);
			}
		return this;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContents(ArrayList<GoodShopContent> contents) {
		this.contents = contents;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
