/*
 * Groups an organisation's activities and ask-square items into sections, making one
 * BaseSectionBean for each non-empty input list. Each section is labelled by a type constant
 * stored as its index. Sections are appended, in call order, to a list that is created lazily.
 */
package cn.dordator.shequ.bean.volunteer;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ask.AskSquareListBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class VolunteerOrgBaseListBean extends
		ListEntityImpl<BaseSectionBean<Entity>> {
	public final static int TYPE_ASK = 1; // 问题
	public final static int TYPE_ACTIVITY = 2; // 活动
	public List<BaseSectionBean<Entity>> sections;

	/**
	 * Builds an anonymous section whose getItems returns the given list itself and records the
	 * type through setIndex. It appends the section via getChildData, which makes sure the list
	 * exists first.
	 */
	private BaseSectionBean<Entity> addSection(int type,
			final List<Entity> items) {
		BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
			@Override
			public List<Entity> getItems() {
				return items;
			}
		};
		section.setIndex(type);
		getChildData().add(section);
		return section;
	}

	public void addActivities(final List<VolunteerOrgActivityListBean.VolunteerOrgActivity> activities) {
		// A null or empty input adds no section, so no empty sections appear. The anonymous
		// ArrayList copies the items so they can be held as Entity.
		if (activities != null && !activities.isEmpty()) {
			addSection(TYPE_ACTIVITY, new ArrayList<Entity>() {
				{
					addAll(activities);
				}
			});
		}
	}

	public void addAskSquares(final List<AskSquareListBean.AskSquareBean> askSquares) {
		if (askSquares != null && !askSquares.isEmpty()) {
			addSection(TYPE_ASK, new ArrayList<Entity>() {
				{
					addAll(askSquares);
				}
			});
		}
	}

	/**
	 * Creates the list on the first call, so this method never returns null, unlike the other list
	 * beans here.
	 */
	@Override
	public List<BaseSectionBean<Entity>> getChildData() {
		if (sections == null) {
			sections = new ArrayList<>();
		}
		return sections;
	}
}
