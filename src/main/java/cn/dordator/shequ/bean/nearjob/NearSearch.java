/*
 * Hot search words parsed from a response: after BaseBean.checkResponse, the HotWords array under
 * data is turned into NearSearchItem entries, each built by its own parseEntity.
 */
package cn.dordator.shequ.bean.nearjob;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearSearch extends ListBaseBean<NearSearch> {
	public ArrayList<NearSearchItem> hotWords;

	public ArrayList<NearSearchItem> getHotWords() {
		return hotWords;
	}

	@Override
	public NearSearch parseEntity(JSONObject jo) throws NetRequestException,
			JSONException {
		BaseBean.checkResponse(jo);
		JSONArray hotWordsJa = jo.optJSONObject("data").optJSONArray(
				"HotWords");
		// The list is replaced on every parse, so repeated calls do not append to earlier results.
		this.hotWords = new ArrayList<NearSearchItem>();
		for (int i = 0; i < hotWordsJa.length(); i++) {
			NearSearchItem ai = new NearSearchItem();
			// getJSONObject throws JSONException for a non-object element, which aborts the whole
			// parse.
			ai.parseEntity(hotWordsJa.getJSONObject(i));
			hotWords.add(ai);
		}

		return this;
	}

	public void setHotWords(ArrayList<NearSearchItem> hotWords) {
		this.hotWords = hotWords;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
