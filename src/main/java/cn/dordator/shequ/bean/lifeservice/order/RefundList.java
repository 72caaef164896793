/*
 * Holds a list of RefundBean rows, each with a code, order number, price, status name and time
 * string, all kept as Strings, plus one account_name value for the whole list. getChildData hands
 * items to ListEntityImpl, and setDataFromJson parses through the superclass before forcing the
 * paging to a single page.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundList extends ListEntityImpl<RefundList.RefundBean> {
	@EntityDescribe(name = "account_name")
	public String accountName;
	@EntityDescribe(name = "items")
	public List<RefundBean> items;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public List<RefundBean> getChildData() {
		// Null until assigned, since the field has no initializer.
		return items;
	}

	// All items come in one response, so it is always a single page
	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		super.setDataFromJson(json);
		// This must follow the super call, because paging written by that parse would otherwise
		// overwrite the single-page setting.
		this.setMaxPage(1);
		this.setPage(1);
	}

	public static class RefundBean extends Entity {
		@EntityDescribe(name = "code")
		public String code;
		@EntityDescribe(name = "order_no")
		public String orderNo;
		@EntityDescribe(name = "price")
		public String price;
		@EntityDescribe(name = "status_name")
		public String statusName;
		@EntityDescribe(name = "time_string")
		public String timeString;

		public String getCode() {
			return code;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getPrice() {
			return price;
		}

		public String getStatusName() {
			return statusName;
		}

		public String getTimeString() {
			return timeString;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public void setTimeString(String timeString) {
			this.timeString = timeString;
		}

	}
}
