/*
 * Parses a response into a list of Order beans: parseEntity calls BaseBean.extractData, takes the
 * row array from ListBaseBean.parseList and parses each row into a new Order.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends ListBaseBean<OrderList> {
	public ArrayList<Order> orders;

	public ArrayList<Order> getOrders() {
		return orders;
	}

	@Override
	public OrderList parseEntity(JSONObject json) throws NetRequestException,
			JSONException {
		BaseBean.extractData(json);
		JSONArray rows = super.parseList(json, "");
		// A fresh list replaces any earlier orders, so calling parseEntity twice leaves only the
		// second response's rows, kept in array order.
		this.orders = new ArrayList<Order>();
		for (int i = 0; i < rows.length(); i++) {
			Order order = new Order();
			order.parseEntity(rows.getJSONObject(i));
			orders.add(order);
		}
		return this;
	}

	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
