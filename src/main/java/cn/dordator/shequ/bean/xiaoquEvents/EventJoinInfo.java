/*
 * Parses a reply about joining an event: parseEntity reads the notify message and link, the sign
 * state, the extra registration entries under "reg_date", and the pay block with its price, mode
 * and items, filling this object and returning it. Pay items reuse EventPayList.EventPayType, and
 * registration entries are stored as RegDate name and value pairs.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.xiaoquEventNew.EventPayList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名、签到信息，以及付款信息
 */
public class EventJoinInfo extends BaseBean<EventJoinInfo> {
	public String notifyMsg;
	public String signState;
	public String notifyLink;
	public ArrayList<RegDate> regDates;
	public int mode;
	public double price;

	public ArrayList<EventPayList.EventPayType> payItems;

	public int getMode() {
		return mode;
	}

	public String getNotifyLink() {
		return notifyLink;
	}

	public String getNotifyMsg() {
		return notifyMsg;
	}

	public ArrayList<EventPayList.EventPayType> getPayItems() {
		return payItems;
	}

	public double getPrice() {
		return price;
	}

	public ArrayList<RegDate> getRegDates() {
		return regDates;
	}

	public String getSignState() {
		return signState;
	}

	@Override
	public EventJoinInfo parseEntity(JSONObject object) throws JSONException,
			NetRequestException {
		// Every later key is read from what BaseBean.extractData returns, not from the object
		// passed in.
		object = BaseBean.extractData(object);
		notifyMsg = object.optString("notify_msg");
		signState = object.optString("sign_state");
		notifyLink = object.optString("notify_link");
		// 报名附加信息处理
		JSONArray regDatesJsons = object.optJSONArray("reg_date");
		// A new list is made on each parse, so regDates is never null afterwards and is empty when
		// "reg_date" is missing or empty.
		regDates = new ArrayList<RegDate>();
		if (regDatesJsons != null && regDatesJsons.length() > 0) {
			for (int i = 0; i < regDatesJsons.length(); i++) {
				JSONObject regDateJson = regDatesJsons.optJSONObject(i);
				RegDate regDate = new RegDate();
				regDate.setName(regDateJson.optString("name"));
				regDate.setValue(regDateJson.optString("val"));
				regDates.add(regDate);
			}
		}
		JSONObject payJson = object.optJSONObject("pay");
		if (payJson != null) {
			// optDouble yields NaN when "price" is missing and optInt yields 0 for a missing
			// "mode"; without a pay block both keep their earlier values.
			price = payJson.optDouble("price");
			mode = payJson.optInt("mode");
			JSONArray payItemJsons = payJson.optJSONArray("items");
			if (payItemJsons != null && payItemJsons.length() > 0) {
				// payItems is replaced only when the array has entries; an absent or empty "items"
				// leaves the earlier list, which is null on a fresh object.
				this.payItems = new ArrayList<EventPayList.EventPayType>();
				for (int i = 0; i < payItemJsons.length(); i++) {
					EventPayList.EventPayType payType = new EventPayList.EventPayType();
					payType.setName(payItemJsons.optJSONObject(i).optString(
							"name"));
					payType.setPrice(payItemJsons.optJSONObject(i).optDouble(
							"price"));
					payType.setContent(payItemJsons.optJSONObject(i).optString(
							"content"));
					payType.setMount(payItemJsons.optJSONObject(i).optInt(
							"mount"));
					payItems.add(payType);
				}
			}
		}
		return this;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNotifyLink(String notifyLink) {
		this.notifyLink = notifyLink;
	}

	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}

	public void setPayItems(ArrayList<EventPayList.EventPayType> payItems) {
		this.payItems = payItems;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRegDates(ArrayList<RegDate> regDates) {
		this.regDates = regDates;
	}

	public void setSignState(String signState) {
		this.signState = signState;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * An inner, non-static class, so each RegDate needs an enclosing EventJoinInfo; inside
	 * parseEntity that enclosing instance is this object.
	 */
	public class RegDate {
		public String name;
		public String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
