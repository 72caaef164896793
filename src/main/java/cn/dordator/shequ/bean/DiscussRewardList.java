/*
 * Parses a list of rewards. The inherited ListEntityImpl parse runs first, then each element of
 * the reply's "data" array becomes a DiscussReward filled through its annotated keys. getDatas2
 * exposes the collected list.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussRewardList extends ListEntityImpl<DiscussRewardList.DiscussReward> {
	public static class DiscussReward extends Entity {
		public int getPoints() {
			return points;
		}

		public String getNickname() {
			return nickname;
		}

		public int getTime() {
			return time;
		}

		public int getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getRemark() {
			return remark;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		/**
		 * When populate assigns these fields, it uses the raw JSON value, so the int fields need a
		 * JSON number and the String fields need a JSON string.
		 */
		@EntityDescribe(name = "jifen")
		public int points;
		@EntityDescribe(name = "nikename")
		public String nickname;
		@EntityDescribe(name = "time")
		public int time;
		@EntityDescribe(name = "uid")
		public int userId;
		@EntityDescribe(name = "avatar")
		public String avatar;
		@EntityDescribe(name = "xq")
		public String remark;
	}

	/**
	 * Created once per instance and only appended to by setDataFromJson, so parsing the same
	 * instance twice leaves both batches in the list.
	 */
	public List<DiscussReward> rewards = new ArrayList<DiscussRewardList.DiscussReward>();

	@Override
	public List<DiscussReward> getDatas2() {
		return rewards;
	}

	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		super.setDataFromJson(jsonObject);
		// getJSONArray throws JSONException when "data" is absent or not an array.
		// getJSONObject(i) throws on a non-object element, which aborts the loop and keeps the
		// rewards added before it.
		JSONArray array = jsonObject.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			DiscussReward reward = new DiscussReward();
			reward.setDataFromJson(array.getJSONObject(i));
			rewards.add(reward);
		}
	}
}
