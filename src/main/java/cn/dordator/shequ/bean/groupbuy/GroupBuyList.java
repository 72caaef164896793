/*
 * Parses a paged list of group-buy entries. setDataFromJson lets the inherited parser handle the
 * outer object and keeps the "msg" string. It then turns every object in the optional "data" array
 * into a GroupBuy, fills it through its own setDataFromJson, copies its "pic" array into a String
 * array by hand and appends it to buys. getDatas2 exposes that list to the list base class, and
 * page2 carries the response's "page" value. Repeated parses on one instance append to buys.
 */
package cn.dordator.shequ.bean.groupbuy;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.utils.countdownview.CountdownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyList extends ListEntityImpl<GroupBuyList.GroupBuy> {
	/**
	 * One group-buy item. Its annotated fields all use needOpt. pics and countdown have no
	 * annotation: pics is copied from the "pic" array by the outer parser, and countdown is set
	 * only through setCountdown.
	 */
	public static class GroupBuy extends Entity {
		@EntityDescribe(name = "name", needOpt = true)
		public String name;
		@EntityDescribe(name = "total", needOpt = true)
		public int total;
		@EntityDescribe(name = "tag_name", needOpt = true)
		public String tagName;
		@EntityDescribe(name = "no", needOpt = true)
		public String no;
		@EntityDescribe(name = "price", needOpt = true)
		public String price;
		@EntityDescribe(name = "market_price", needOpt = true)
		public String marketPrice;
		@EntityDescribe(name = "sxg_trd_group_id", needOpt = true)
		public int groupId;
		@EntityDescribe(name = "group_status", needOpt = true)
		public int groupStatus;
		@EntityDescribe(name = "reg_amount", needOpt = true)
		public int regAmount;
		@EntityDescribe(name = "procut_id", needOpt = true)
		public int productId;
		@EntityDescribe(name = "status_name", needOpt = true)
		public String statusName;
		@EntityDescribe(name = "sxg_order", needOpt = true)
		public String sxgOrder;

		/**
		 * endTime, startTime and time are stored as long, unlike the int counters, so values
		 * beyond the int range fit.
		 */
		@EntityDescribe(name = "end_time", needOpt = true)
		public long endTime;
		@EntityDescribe(name = "status", needOpt = true)
		public int status;

		@EntityDescribe(name = "strat_time", needOpt = true)
		public long startTime;

		@EntityDescribe(name = "time", needOpt = true)
		public long time;

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public void setRegAmount(int regAmount) {
			this.regAmount = regAmount;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public void setSxgOrder(String sxgOrder) {
			this.sxgOrder = sxgOrder;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public CountdownView getCountdown() {
			return countdown;
		}

		public long getEndTime() {
			return endTime;
		}

		public int getGroupStatus() {
			return groupStatus;
		}

		public String getMarketPrice() {
			return marketPrice;
		}

		public String getName() {
			return name;
		}

		public int getTotal() {
			return total;
		}

		public String getNo() {
			return no;
		}

		public String[] getPics() {
			return pics;
		}

		public String getPrice() {
			return price;
		}

		public int getProductId() {
			return productId;
		}

		public int getRegAmount() {
			return regAmount;
		}

		public int getStatus() {
			return status;
		}

		public String getStatusName() {
			return statusName;
		}

		public long getStartTime() {
			return startTime;
		}

		public int getGroupId() {
			return groupId;
		}

		public String getSxgOrder() {
			return sxgOrder;
		}

		public String getTagName() {
			return tagName;
		}

		public long getTime() {
			return time;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		/**
		 * Filled only when the item's JSON has a "pic" array. Otherwise it stays null, so callers
		 * of getPics must handle null.
		 */
		public String[] pics;
		/**
		 * Holds a view object rather than parsed data, and setDataFromJson never touches it.
		 */
		public CountdownView countdown;

		public void setCountdown(CountdownView countdown) {
			this.countdown = countdown;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public void setGroupStatus(int groupStatus) {
			this.groupStatus = groupStatus;
		}

		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}

		public void setNo(String no) {
			this.no = no;
		}

		public void setPics(String[] pics) {
			this.pics = pics;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	public List<GroupBuy> buys = new ArrayList<GroupBuy>();

	@Override
	public List<GroupBuy> getDatas2() {
		return buys;
	}

	/**
	 * Read from the top-level "page" key of the response.
	 */
	@EntityDescribe(name = "page", needOpt = true)
	public int page2;
	/**
	 * Set from "msg" with optString, so it is an empty string rather than null when the key is
	 * absent.
	 */
	public String msg;

	public String getMsg() {
		return msg;
	}

	public int getPage2() {
		return page2;
	}

	public void setPage2(int page2) {
		this.page2 = page2;
	}

	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		super.setDataFromJson(jsonObject);
		msg = jsonObject.optString("msg");
		// 获取data数组
		JSONArray dataArray = jsonObject.optJSONArray("data");
		// Checking dataArray in the loop condition means a missing or non-array "data" simply adds
		// nothing.
		for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
			GroupBuy tempGroupBuy = new GroupBuy();
			JSONObject tempJsonObject = dataArray.optJSONObject(i);
			// The item's annotated fields are filled first. pics has no annotation, so "pic" is
			// copied by the loop below.
			tempGroupBuy.setDataFromJson(tempJsonObject);
			JSONArray tempJSONArray = tempJsonObject.optJSONArray("pic");
			if (tempJSONArray != null) {
				// Example: a "pic" array of three strings gives a String[3] in the same order.
				// optString turns a non-string element into its string form.
				String[] tempPics = new String[tempJSONArray.length()];
				for (int j = 0; j < tempJSONArray.length(); j++) {
					tempPics[j] = tempJSONArray.optString(j);
				}
				tempGroupBuy.setPics(tempPics);
			}
			// Adds to the same list that getDatas2 returns, so the list grows by one per element
			// of "data".
			buys.add(tempGroupBuy);
		}
	}
}
