/*
 * Merges ask-square items, volunteer activities and volunteer organisations into one flat list of
 * wrappers, each tagged with a type constant so one list consumer can tell them apart. Each add
 * method appends to the shared entries list and creates that list on first use. The final order
 * therefore follows the order in which the add methods were called.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ask.AskSquareListBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class VolunteerBaseListBean extends
		ListEntityImpl<VolunteerBaseListBean.VolunteerBaseBean> {
	/**
	 * These are the tag values stored in VolunteerBaseBean.type: 1 for an ask square, 2 for an
	 * activity and 3 for an org. Readers cast data according to this tag.
	 */
	public static final int TYPE_ASK = 1;
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_ORG = 3;

	/**
	 * Pairs a record with its kind. Because data is typed only as the Entity base class, the type
	 * field is the only thing that says which subclass it holds.
	 */
	public static class VolunteerBaseBean extends Entity {
		public int type;
		public Entity data;

		public Entity getData() {
			return data;
		}

		public void setData(Entity data) {
			this.data = data;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * Null until the first add call that receives a non-null list, so getChildData returns null if
	 * no such call ran.
	 */
	public List<VolunteerBaseBean> entries;

	/**
	 * A null list is ignored, but an empty list still creates entries. Example: addActivities with
	 * two items, then addOrgs with one, gives three wrappers tagged 2, 2, 3.
	 */
	public void addActivities(List<VolunteerActivityListBean.VolunteerActivity> activities) {
		if (activities == null)
			return;
		if (entries == null) {
			entries = new ArrayList<VolunteerBaseBean>();
		}
		for (VolunteerActivityListBean.VolunteerActivity activity : activities) {
			VolunteerBaseBean bean = new VolunteerBaseBean();
			bean.setType(TYPE_ACTIVITY);
			bean.setData(activity);
			entries.add(bean);
		}
	}

	public void addOrgs(List<VolunteerOrgListBean.VolunteerOrg> orgs) {
		if (orgs == null)
			return;
		if (entries == null) {
			entries = new ArrayList<VolunteerBaseBean>();
		}
		for (VolunteerOrgListBean.VolunteerOrg org : orgs) {
			VolunteerBaseBean bean = new VolunteerBaseBean();
			bean.setType(TYPE_ORG);
			bean.setData(org);
			entries.add(bean);
		}
	}

	public void addAskSquares(List<AskSquareListBean.AskSquareBean> askSquares) {
		if (askSquares == null)
			return;
		if (entries == null) {
			entries = new ArrayList<VolunteerBaseBean>();
		}
		for (AskSquareListBean.AskSquareBean askSquare : askSquares) {
			VolunteerBaseBean bean = new VolunteerBaseBean();
			bean.setType(TYPE_ASK);
			bean.setData(askSquare);
			entries.add(bean);
		}
	}

	@Override
	public List<VolunteerBaseBean> getChildData() {
		return entries;
	}
}
