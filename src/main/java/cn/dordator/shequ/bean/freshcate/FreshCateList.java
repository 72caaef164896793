/*
 * Builds a two-level category tree. parseCates turns a JSON array into FreshFirstCate entries,
 * each of which parses its own children, and returns this so calls can be chained.
 */
package cn.dordator.shequ.bean.freshcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshCateList extends ListBaseBean<FreshCateList> {
	public ArrayList<FreshFirstCate> cates;

	/************************ getter and setter *******************************/

	public ArrayList<FreshFirstCate> getCates() {
		return cates;
	}

	public FreshCateList parseCates(JSONArray datas)
			throws NetRequestException, JSONException {
		// With a null array, cates keeps whatever it held before, which may be null. A non-null
		// array replaces it with a new list, so earlier entries are dropped.
		if (datas != null) {
			cates = new ArrayList<FreshFirstCate>();
			for (int i = 0; i < datas.length(); i++) {
				FreshFirstCate tempCate = new FreshFirstCate();
				tempCate.parseEntity(datas.optJSONObject(i));
				cates.add(tempCate);
			}
		}
		return this;
	}

	public void setCates(ArrayList<FreshFirstCate> cates) {
		this.cates = cates;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public FreshCateList parseEntity(JSONObject object)
			throws NetRequestException, JSONException {
		return null;
	}

}
