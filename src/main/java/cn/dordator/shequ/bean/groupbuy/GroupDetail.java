/*
 * Parses the detail of one group-buy item from a response envelope. setDataFromJson first unwraps
 * the payload with BaseBean.extractData and reads is_reg and share from it. It then passes the
 * nested "main" object to the inherited parser for the annotated fields, and copies main's "pics"
 * and "describe" arrays into String arrays. A NetRequestException from the unwrap step is rethrown
 * as a JSONException with the same message.
 */
package cn.dordator.shequ.bean.groupbuy;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetail extends Entity {

	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "total")
	public int total;
	/**
	 * Not annotated. It is set by hand from "is_reg" on the unwrapped payload, and optBoolean
	 * gives false when the key is absent.
	 */
	public boolean reg;
	@EntityDescribe(name = "no")
	public String no;
	@EntityDescribe(name = "price")
	public String price;
	@EntityDescribe(name = "market_price")
	public String marketPrice;
	@EntityDescribe(name = "reg_amount")
	public int regAmount;
	@EntityDescribe(name = "procut_id")
	public int productId;
	/**
	 * Also not annotated. It is read from "share" beside "main", not from inside it, and becomes
	 * an empty string when absent.
	 */
	public String share;
	@EntityDescribe(name = "status")
	public int status;
	@EntityDescribe(name = "status_name")
	public String statusName;

	@EntityDescribe(name = "end_time")
	public long endTime;
	@EntityDescribe(name = "group_status")
	public int groupStatus;
	/**
	 * Read from "percent"; the list item GroupBuy has no matching field.
	 */
	@EntityDescribe(name = "percent")
	public int percent;
	@EntityDescribe(name = "strat_time")
	public long startTime;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setReg(boolean reg) {
		this.reg = reg;
	}

	public void setRegAmount(int regAmount) {
		this.regAmount = regAmount;
	}

	public void setShare(String share) {
		this.share = share;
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

	public String[] getDescribe() {
		return describe;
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

	public int getPercent() {
		return percent;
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

	public String getShare() {
		return share;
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

	public boolean isReg() {
		return reg;
	}

	public void setDescribe(String[] describe) {
		this.describe = describe;
	}

	/**
	 * Keeps its previous value when main has no "pics" array. The key here is "pics", while
	 * GroupBuyList reads "pic" for its items.
	 */
	public String[] pics;

	public void setName(String name) {
		this.name = name;
	}

	public void setTotal(int total) {
		this.total = total;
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

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Filled the same way as pics, from main's "describe" array, with one string per element in
	 * order.
	 */
	public String[] describe;

	@Override
	public void setDataFromJson(JSONObject jsonObject) throws JSONException {
		try {
			JSONObject tempJsonObject = BaseBean.extractData(jsonObject);
			reg = tempJsonObject.optBoolean("is_reg");
			share = tempJsonObject.optString("share");
			JSONObject mainJSONObject = tempJsonObject.optJSONObject("main");
			// The annotated fields come from "main", not from the payload that holds is_reg and
			// share, so those two sit one level higher in the response.
			super.setDataFromJson(mainJSONObject);
			JSONArray tempJSONArray = mainJSONObject.optJSONArray("pics");
			if (tempJSONArray != null) {
				pics = new String[tempJSONArray.length()];
				for (int i = 0; i < tempJSONArray.length(); i++) {
					pics[i] = tempJSONArray.optString(i);
				}
			}
			tempJSONArray = mainJSONObject.optJSONArray("describe");
			if (tempJSONArray != null) {
				describe = new String[tempJSONArray.length()];
				for (int i = 0; i < tempJSONArray.length(); i++) {
					describe[i] = tempJSONArray.optString(i);
				}
			}
		} catch (NetRequestException e) {
			// Converted so callers only need to handle the declared JSONException; the message
			// from extractData is reused.
			throw new JSONException(e.getMessage());
		}

	}
}
