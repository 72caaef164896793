/*
 * Holds a refund's status summary (commission and refund amount as strings, a way name, an int
 * status and a show_commission flag) with a list of RefundDetail log entries, each a text, time
 * and title. getChildData returns logList, so ListEntityImpl treats the log entries as its items.
 * setDataFromJson runs the superclass parse first and then fixes the paging at page 1 of 1.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailList extends ListEntityImpl<RefundDetailList.RefundDetail> {
	@EntityDescribe(name = "commission")
	public String commission;
	@EntityDescribe(name = "refund_amount")
	public String refundAmount;
	@EntityDescribe(name = "refund_way_name")
	public String refundWayName;
	@EntityDescribe(name = "show_commission")
	public boolean showCommission;
	@EntityDescribe(name = "status")
	public int status;
	@EntityDescribe(name = "log_list")
	public List<RefundDetail> logList;

	public String getCommission() {
		return commission;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public String getRefundWayName() {
		return refundWayName;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public List<RefundDetail> getChildData() {
		// Returns the field itself, which is null until something assigns it because it has no
		// initializer.
		return logList;
	}

	public boolean isShowCommission() {
		return showCommission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public void setRefundWayName(String refundWayName) {
		this.refundWayName = refundWayName;
	}

	public void setShowCommission(boolean showCommission) {
		this.showCommission = showCommission;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	// The whole log comes in one response, so it is always a single page
	@Override
	public void setDataFromJson(JSONObject json) throws JSONException {
		super.setDataFromJson(json);
		// Set after super.setDataFromJson so these values replace any paging that call stored, and
		// a caller sees the current page equal to the max page.
		this.setMaxPage(1);
		this.setPage(1);
	}

	public static class RefundDetail extends Entity {
		@EntityDescribe(name = "text")
		public String text;
		@EntityDescribe(name = "time")
		public String time;
		@EntityDescribe(name = "title")
		public String title;

		public String getText() {
			return text;
		}

		public String getTime() {
			return time;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
