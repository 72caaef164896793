/*
 * Represents one event order record. fromJson passes a new instance and the JSON object to
 * JsonToEntity.populate and returns the result. The EntityDescribe name on each field is the JSON
 * key it is read from.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsOrder extends Entity{

	@EntityDescribe(name = "order_no")
	public String orderNo;

	@EntityDescribe(name = "name")
	public String name;

	@EntityDescribe(name = "pic")
	public String pic;

	/**
	 * The price is kept as a String, so callers must convert it before doing arithmetic.
	 */
	@EntityDescribe(name = "price")
	public String price;

	/**
	 * This is a numeric status code; statusName holds the matching display text supplied by the
	 * server.
	 */
	@EntityDescribe(name = "status")
	public int status;

	@EntityDescribe(name = "status_name")
	public String statusName;
	
	@EntityDescribe(name = "event_id")
	public int eventId;

	/**
	 * create_at is held as an int, so a value outside the int range cannot be represented.
	 */
	@EntityDescribe(name = "create_at")
	public int createAt;
	
	
	/**
	 * Any JSONException raised by populate propagates to the caller.
	 */
	public static EventsOrder fromJson(JSONObject jsonObject) throws JSONException {
		return JsonToEntity.populate(new EventsOrder(), jsonObject);
	}


	public int getCreateAt() {
		return createAt;
	}


	public int getEventId() {
		return eventId;
	}


	public String getOrderNo() {
		return orderNo;
	}


	public String getPic() {
		return pic;
	}


	public String getName() {
		return name;
	}


	public String getPrice() {
		return price;
	}


	public int getStatus() {
		return status;
	}


	public String getStatusName() {
		return statusName;
	}


	public void setCreateAt(int createAt) {
		this.createAt = createAt;
	}


	public void setEventId(int eventId) {
		this.eventId = eventId;
	}


	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	public void setPic(String pic) {
		this.pic = pic;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}


	public void setName(String name) {
		this.name = name;
	}
	
}
