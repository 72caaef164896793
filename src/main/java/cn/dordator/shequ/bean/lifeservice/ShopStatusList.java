/*
 * Parses a response holding an array of shop status entries into ShopStatus beans, one per
 * element, kept in the array's order.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopStatusList extends ListBaseBean<ShopStatusList> {
	public ArrayList<ShopStatus> statuses;

	public ArrayList<ShopStatus> getStatuses() {
		return statuses;
	}

	@Override
	public ShopStatusList parseEntity(JSONObject entity)
			throws NetRequestException, JSONException {
		// Nothing returned by extractData is kept; the array is then read from the original entity
		// through parseList.
		BaseBean.extractData(entity);
		JSONArray datas = parseList(entity, "");
		// A fresh list replaces any earlier statuses on each parse, so an empty array leaves an
		// empty, non-null list.
		this.statuses = new ArrayList<>();
		for (int i = 0; i < datas.length(); i++) {
			ShopStatus status = new ShopStatus();
			// Each element is read with optJSONObject and handed straight to
			// ShopStatus.parseEntity, so elements are expected to be JSON objects.
			status.parseEntity(datas.optJSONObject(i));
			this.statuses.add(status);
		}
		return this;
	}

	public void setStatuses(ArrayList<ShopStatus> statuses) {
		this.statuses = statuses;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
