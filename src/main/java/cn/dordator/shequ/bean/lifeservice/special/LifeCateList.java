/*
 * Builds LifeCate objects from a JSON array; parseCates, not parseEntity, is the method that fills
 * cates.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeCateList extends ListBaseBean<LifeCateList> {

	public ArrayList<LifeCate> cates;

	public ArrayList<LifeCate> getCates() {
		return cates;
	}

	@Override
	public LifeCateList parseEntity(JSONObject json)
			throws NetRequestException, JSONException {
		return null;
	}
	public LifeCateList parseCates(JSONArray json) throws NetRequestException,
			JSONException {
		// A null array leaves cates as it was, which is null on a new instance; otherwise a fresh
		// list replaces any earlier one.
		if (json != null) {
			cates = new ArrayList<LifeCate>();
			LifeCate cate = null;
			for (int i = 0; i < json.length(); i++) {
				// A new LifeCate is made per entry because parseEntity writes into and returns the
				// same object, so reusing one would make every element alias the last.
				cate = new LifeCate();
				cate.parseEntity(json.optJSONObject(i));
				cates.add(cate);
			}
		}

		return this;
	}

	public void setCates(ArrayList<LifeCate> cates) {
		this.cates = cates;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
