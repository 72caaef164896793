/*
 * Parses a JSON array of advertisements into Advertisement objects for ListEntityImpl, keeping
 * them in one list that getChildData returns.
 */
package cn.dordator.shequ.bean.advertisement;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementList extends ListEntityImpl<Advertisement> {

	@EntityDescribe(name = "items")
	public List<Advertisement> advertisements;

    /**
     * A null list is replaced by a new empty one that is stored, so callers never get null and
     * later adds go into the kept list.
     */
    @Override
    public List<Advertisement> getChildData() {
        if (null == advertisements)
            advertisements = new ArrayList<>();
        return advertisements;
    }

    /**
     * 原始JSON数组为 数组，不是下属包含的JSON字段时，需要override
     * setDataFromJson
     */
    @Override
    public void setDataFromJson(JSONArray jsonArray) throws JSONException {
        // A null array leaves the current list as it is instead of clearing it.
        if (jsonArray == null) {
            return;
        }
        if (advertisements == null)
            advertisements = new ArrayList<>();
        // Clearing first makes each call replace the contents rather than append to them.
        advertisements.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not JSON objects are skipped, so an array holding an object, a
            // number and an object yields two advertisements.
            if (jsonArray.get(i) instanceof JSONObject) {
                Entity temp = new Advertisement();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                temp.setDataFromJson(jsonObject);
                advertisements.add((Advertisement) temp);
            }
        }
    }
}
