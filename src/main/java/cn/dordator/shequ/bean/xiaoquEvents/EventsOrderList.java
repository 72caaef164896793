/*
 * Represents one page of event orders. fromJson fills page, max_page, total and perpage through
 * JsonToEntity.populate. It then builds an EventsOrder from each element of the "data" array and
 * installs the list with setOrders. getDatas2, getCurrentPage and getMaxPage implement ListEntity,
 * which exposes the items and page bounds.
 */
package cn.dordator.shequ.bean.xiaoquEvents;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsOrderList extends Entity implements ListEntity<EventsOrder>{


	@EntityDescribe(name="page")
	public int page;
	
	@EntityDescribe(name="max_page")
	public int maxPage;
	
	@EntityDescribe(name="total")
	public int total;
	
	@EntityDescribe(name="perpage")
	public int perPage;
	
	/**
	 * Starts as an empty list, so the getters return a list even before fromJson runs.
	 */
	public List<EventsOrder> orders=new ArrayList<EventsOrder>();

	public static EventsOrderList fromJson(JSONObject jsonObject) throws JSONException {
		EventsOrderList orderlist = JsonToEntity.populate(new EventsOrderList(), jsonObject);
		List<EventsOrder> orders=new ArrayList<EventsOrder>();
		// "data" is required: getJSONArray throws JSONException when it is absent, and
		// getJSONObject throws when an element is not an object.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			orders.add(EventsOrder.fromJson(object));
		}
		orderlist.setOrders(orders);
		return orderlist;
	}
	
	
	/**
	 * Returns the same list object as getOrders.
	 */
	@Override
	public List<EventsOrder> getDatas2() {
		return orders;
	}


	public List<EventsOrder> getOrders() {
		return orders;
	}


	public int getPerPage() {
		return perPage;
	}


	public int getTotal() {
		return total;
	}


	@Override
	public int getCurrentPage() {
		return page;
	}


	@Override
	public int getMaxPage() {
		return maxPage;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public void setOrders(List<EventsOrder> orders) {
		this.orders = orders;
	}


	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}


	public void setTotal(int total) {
		this.total = total;
	}


	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
	
	
}
