/*
 * One user comment; fromJson copies the "pics" string array by hand and then passes the comment to
 * JsonToEntity.populate, which fills the fields tagged with EntityDescribe and whose result is
 * returned. CommentList calls fromJson once for each element of its "data" array.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends Entity {

	public static Comment fromJson(JSONObject obj) throws JSONException {
		Comment comment = new Comment();
		// pics carries no EntityDescribe tag, so it is filled here; when "pics" is missing or not
		// an array it stays null rather than empty.
		JSONArray picsArray = obj.optJSONArray("pics");
		if (picsArray != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < picsArray.length(); i++) {
				list.add(picsArray.getString(i));
			}
			comment.setPics(list);
		}
		return JsonToEntity.populate(comment, obj);
	}

	@EntityDescribe(name = "uid")
	public int userId;
	@EntityDescribe(name = "nickname")
	public String nickname;
	@EntityDescribe(name = "avatar")
	public String avatar;
	@EntityDescribe(name = "reply")
	public String reply;
	/**
	 * level is held as a double, unlike the int fields around it, so a value such as 4.5 keeps its
	 * fraction.
	 */
	@EntityDescribe(name = "level")
	public double level;
	@EntityDescribe(name = "content")
	public String content;
	@EntityDescribe(name = "time")
	public int time;
	/**
	 * clickable is the only field here tagged with needOpt = true.
	 */
	@EntityDescribe(name = "clickable", needOpt = true)
	public boolean clickable;

	/**
	 * This is the list built in fromJson, exposed directly by getPics and setPics.
	 */
	public ArrayList<String> pics;

	public int getTime() {
		return time;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getReply() {
		return reply;
	}

	public double getLevel() {
		return level;
	}

	public String getContent() {
		return content;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
