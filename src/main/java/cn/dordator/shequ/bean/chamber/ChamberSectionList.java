/*
 * Builds typed sections from chamber beans. Each add method wraps a non-empty list of one bean
 * kind in a BaseSectionBean whose index is one of the TYPE_ constants, then appends it. Sections
 * keep the order of the add calls.
 */
package cn.dordator.shequ.bean.chamber;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ChamberSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {
	public List<BaseSectionBean<Entity>> sections;
	public static final int TYPE_CASES = 1;
	public static final int TYPE_HOT_QUESTION = 2;
	public static final int TYPE_VOTE_QUESTION = 3;
	public static final int TYPE_QUESTION = 4;

	/**
	 * The index slot holds the type constant. The section returns the given list itself, not a
	 * copy.
	 */
	private BaseSectionBean<Entity> addSection(int type, List<Entity> items) {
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

	public void addCases(final List<ChamberIndex.CasesBean> cases) {
		if (cases != null && !cases.isEmpty()) {
			// Copies the elements when built, so later changes to cases do not reach the section.
			// Typing it as Entity lets every kind share one section type.
			addSection(TYPE_CASES, new ArrayList<Entity>() {
				{
					addAll(cases);
				}
			});
		}
	}

	public void addHotQuestions(
			final List<ChamberIndex.HotQuestionBean> hotQuestions) {
		if (hotQuestions != null && !hotQuestions.isEmpty()) {
			addSection(TYPE_HOT_QUESTION, new ArrayList<Entity>() {
				{
					addAll(hotQuestions);
				}
			});
		}
	}

	public void addQuestions(final List<ChamberQuestionList.ChamberQuestion> questions) {
		if (questions != null && !questions.isEmpty()) {
			addSection(TYPE_QUESTION, new ArrayList<Entity>() {
				{
					addAll(questions);
				}
			});
		}
	}

	@Override
	public List<BaseSectionBean<Entity>> getChildData() {
		// Creating the list on first use keeps addSection from adding to null.
		if (sections == null) {
			sections = new ArrayList<BaseSectionBean<Entity>>();
		}
		return sections;
	}

	public void addVoteQuestions(
			final List<ChamberIndex.VoteQuestionBean> voteQuestions) {
		if (voteQuestions != null && !voteQuestions.isEmpty()) {
			addSection(TYPE_VOTE_QUESTION, new ArrayList<Entity>() {
				{
					addAll(voteQuestions);
				}
			});
		}
	}

}
