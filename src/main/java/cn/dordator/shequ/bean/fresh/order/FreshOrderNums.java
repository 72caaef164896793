/*
 * Reads order counts per status from a response: BaseBean.extractData yields the data object, and
 * the five counts come from its "sxg" child. parseEntity fills this instance and returns it, while
 * toJson returns null, so the class is only read from JSON.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshOrderNums extends BaseBean<FreshOrderNums> {
	public int noPayed;
	public int noSend;
	public int noReceive;
	public int noComment;
	public int refunding;

	public FreshOrderNums() {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public FreshOrderNums parseEntity(JSONObject response)
			throws NetRequestException, JSONException {
		JSONObject data = BaseBean.extractData(response);
		// Without "sxg" every count keeps its current value, 0 on a new instance; with it, a
		// missing count key reads as 0 through optInt. getJSONObject throws if "sxg" exists but is
		// not an object.
		if (data.has("sxg")) {
			noPayed = data.getJSONObject("sxg").optInt("no_payed");
			noSend = data.getJSONObject("sxg").optInt("no_send");
			noReceive = data.getJSONObject("sxg").optInt("no_receive");
			noComment = data.getJSONObject("sxg").optInt("no_comment");
			refunding = data.getJSONObject("sxg").optInt("refunding");
		}

		return this;
	}

	public int getNoComment() {
		return noComment;
	}

	public int getNoPayed() {
		return noPayed;
	}

	public int getNoReceive() {
		return noReceive;
	}

	public int getRefunding() {
		return refunding;
	}

	public int getNoSend() {
		return noSend;
	}

	public void setNoComment(int noComment) {
		this.noComment = noComment;
	}

	public void setNoPayed(int noPayed) {
		this.noPayed = noPayed;
	}

	public void setNoReceive(int noReceive) {
		this.noReceive = noReceive;
	}

	public void setRefunding(int refunding) {
		this.refunding = refunding;
	}

	public void setNoSend(int noSend) {
		this.noSend = noSend;
	}

}
