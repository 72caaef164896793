/*
 * Holds one event summary and fills it from a JSON object in parseEntity, which reads each key
 * straight from the object it is given and returns this same instance for chaining. The public
 * fields are read and changed through plain getters and setters.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONObject;

public class Events extends BaseBean<Events> {
	public String type;// 类型
	public String link;// 链接
	public String title;// 标题
	/**
	 * A long here, while EventSimple and EventsComment store uid as an int.
	 */
	public long uid;
	public String nickname;// 作者昵称
	public boolean isOfficial;// 官方
	/**
	 * parseEntity never touches isEnabled; it changes only through setEnabled and is false on a
	 * fresh object.
	 */
	public boolean isEnabled;
	public boolean isTj;// 推荐
	public String timeRange;// 时间
	public String location;// 地址
	public int joins;// 报名人数
	public int joinsLimit;// 报名上限
	public String status;// 活动状态
	public String pic;// 图片

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public int getJoins() {
		return joins;
	}

	public int getJoinsLimit() {
		return joinsLimit;
	}

	public String getLink() {
		return link;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getStatus() {
		return status;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public String getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public boolean isTj() {
		return isTj;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public void setTj(boolean isTj) {
		this.isTj = isTj;
	}

	public void setJoins(int joins) {
		this.joins = joins;
	}

	public void setJoinsLimit(int joinsLimit) {
		this.joinsLimit = joinsLimit;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Events parseEntity(JSONObject object) throws NetRequestException {
		// id is the inherited field and is written directly. Missing keys give defaults: an absent
		// "joins" sets 0, an absent "is_official" sets false and an absent "title" sets an empty
		// string.
		id = object.optInt("id");
		this.setType(object.optString("type"));
		this.setLink(object.optString("link"));
		this.setTitle(object.optString("title"));
		// optLong reads the full long range, which matches the field type.
		this.setUid(object.optLong("uid"));
		this.setNickname(object.optString("nickname"));
		this.setOfficial(object.optBoolean("is_official"));
		this.setTimeRange(object.optString("time_range"));
		this.setLocation(object.optString("location"));
		this.setPic(object.optString("pic"));
		this.setJoins(object.optInt("joins"));
		this.setJoinsLimit(object.optInt("joins_limit"));
		this.setStatus(object.optString("status"));
		// Fields are overwritten in place, so parsing a second object into the same instance
		// replaces every value read here.
		this.setTj(object.optBoolean("is_tj"));
		return this;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
