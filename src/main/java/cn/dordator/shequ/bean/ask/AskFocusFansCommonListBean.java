/*
 * Builds one list type for two kinds of row, fans or followed questions, and the constructor
 * argument fixes which kind. setDataFromJson reads the paging numbers and the items array by hand
 * from a JSONObject. It parses each object as AskFocusFansListBean.AskFocusFansBean or as
 * AskFocusQuestionBean, then wraps the result in an AskFocusFansCommonBean that copies the child's
 * id and records the row kind. Callers then read rows through getChildData, which never returns
 * null.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskFocusFansCommonListBean extends ListEntityImpl<AskFocusFansCommonListBean.AskFocusFansCommonBean> {

	/**
	 * These values serve both as the list's mode and as the type stored on each wrapped row.
	 */
	public static final int TYPE_FANS = 1;
	public static final int TYPE_QUESTION = 2;
	public List<AskFocusFansCommonBean> items;
	public int type;

	/**
	 * The type must be chosen here, before parsing. With any value other than TYPE_FANS (1) or
	 * TYPE_QUESTION (2), setDataFromJson keeps the paging fields but adds no rows.
	 */
	public AskFocusFansCommonListBean(int type) {
		this.type = type;
	}

	/**
	 * Creates the list on first use, so callers and the parse loop can call add() on the result
	 * without a null check.
	 */
	@Override
	public List<AskFocusFansCommonBean> getChildData() {
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}

	/**
	 * Missing paging keys become 0 through optInt. New rows are appended to whatever the list
	 * already holds, so parsing twice, for example two arrays of 3 items each, leaves 6 rows. A
	 * missing items array, or any entry that is not an object, is skipped without an exception.
	 */
	@Override
	public void setDataFromJson(JSONObject data) throws JSONException {
		page = data.optInt("page");
		perpage = data.optInt("perpage");
		maxPage = data.optInt("max_page");
		total = data.optInt("total");
		JSONArray itemArr = data.optJSONArray("items");
		if (itemArr != null) {
			int itemLength = itemArr.length();
			AskFocusFansCommonBean Bean = null;
			for (int i = 0; i < itemLength; i++) {
				JSONObject json = itemArr.optJSONObject(i);
				if (json != null) {
					if (type == TYPE_FANS) {
						Entity child = new AskFocusFansListBean.AskFocusFansBean();
						child.setDataFromJson(json);
						Bean = new AskFocusFansCommonBean();
						// The wrapper copies its id from the parsed child, so code that handles
						// rows by id sees the child's own id.
						Bean.setId(child.getId());
						Bean.setType(TYPE_FANS);
						Bean.setEntity(child);
						getChildData().add(Bean);
					} else if (type == TYPE_QUESTION) {
						Entity child = new AskFocusQuestionBean();
						child.setDataFromJson(json);
						Bean = new AskFocusFansCommonBean();
						Bean.setId(child.getId());
						Bean.setType(TYPE_QUESTION);
						Bean.setEntity(child);
						getChildData().add(Bean);
					}
				}
			}
		}
	}

	/**
	 * A typed wrapper around the parsed row. type tells the caller whether to cast entity to
	 * AskFocusFansListBean.AskFocusFansBean or to AskFocusQuestionBean.
	 */
	public static class AskFocusFansCommonBean extends Entity {

		public int type;
		public Entity entity;

		public Entity getEntity() {
			return entity;
		}

		public int getType() {
			return type;
		}

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public void setType(int type) {
			this.type = type;
		}

	}
}
