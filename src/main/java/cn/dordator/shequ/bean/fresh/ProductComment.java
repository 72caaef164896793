/*
 * Holds one comment on a product: user id, nickname, avatar, level, text and time, read from the
 * keys named in the annotations (uid for userId). fromJson sets the id from a mandatory id key,
 * since getInt throws when it is missing, then returns the object JsonToEntity.populate gives
 * back. ProductDetail.fromJson builds one of these per element of its comments array.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductComment extends Entity {
	@EntityDescribe(name = "uid")
	public int userId;
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "level")
	public int level;
	@EntityDescribe(name = "text")
	public String text;
	@EntityDescribe(name = "time")
	public int time;

	public int getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getUserId() {
		return userId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public static ProductComment fromJson(JSONObject json)
			throws JSONException {
		ProductComment pc = new ProductComment();
		pc.setId(json.getInt("id"));
		return JsonToEntity.populate(pc, json);
	}

}
