/*
 * Groups question-detail content into typed sections kept in one lazily created list. addQuestions
 * wraps each entity as a typed row and merges the rows into the TYPE_QUESTION_LIST section,
 * creating that section when it is absent. addHotRecommends appends a TYPE_HOT_RECOMMEND section.
 * Each section stores its type as its index.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionDetailSectionBean extends
        ListEntityImpl<BaseSectionBean<Entity>> {

    public List<BaseSectionBean<Entity>> sections;

    public static final int TYPE_ADVERTISEMENT = 3; // 轮播广告

    public static final int TYPE_HOT_RECOMMEND = 1002; // 热门推荐

    public static final int TYPE_QUESTION = 1; // 问题

    public static final int TYPE_QUESTION_LIST = 1001; // 问题显示列表

    /**
     * getItems returns the list passed in, not a copy, so later addAll calls on that list show up
     * in the section. This method writes to the field directly, so sections must already exist.
     */
    private BaseSectionBean<Entity> addSection(final int type,
                                               final List<Entity> list) {

        BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {

            @Override
            public List<Entity> getItems() {
                return list;
            }

        };
        sectionBean.setIndex(type);
        sections.add(sectionBean);
        return sectionBean;
    }

    /**
     * Example: [question id 5, AskInnerAdvertisement id 7] yields rows (id 5, type 1) and (id 7,
     * type 3), in that order. A null list returns early; an empty list still creates an empty
     * question-list section when none exists.
     */
    public void addQuestions(List<Entity> questions) {

        if (questions == null) {
            return;
        }

        List<Entity> baseSectionBeanRows = new ArrayList<Entity>();

        int questionSize = questions.size();
        for (int i = 0; i < questionSize; i++) {
            AskQuestionDetailCommonBean sectionBeanRow = new AskQuestionDetailCommonBean();
            sectionBeanRow.setId(questions.get(i).getId());
            if (questions.get(i) instanceof AskInnerAdvertisement) {
                sectionBeanRow.setType(TYPE_ADVERTISEMENT);
            } else {
                sectionBeanRow.setType(TYPE_QUESTION);
            }
            sectionBeanRow.setQuestion(questions.get(i));
            baseSectionBeanRows.add(sectionBeanRow);
        }

        boolean existsQuestionListSection = false;
        // Also creates the sections list before addSection or the loop over this.sections reads
        // it.
        List<BaseSectionBean<Entity>> sections = getChildData();
        if (sections == null || sections.isEmpty()) {
            addSection(TYPE_QUESTION_LIST, new ArrayList<Entity>() {
                {
                    this.addAll(baseSectionBeanRows);
                }
            });
        } else {
            // Every section indexed TYPE_QUESTION_LIST receives the rows.
            for (BaseSectionBean<Entity> sectionBean : this.sections) {
                if (sectionBean.getIndex() == TYPE_QUESTION_LIST) {
                    existsQuestionListSection = true;
                    sectionBean.getItems().addAll(new ArrayList<Entity>() {
                        {
                            this.addAll(baseSectionBeanRows);
                        }
                    });
                }
            }
            if (!existsQuestionListSection) {
                // 如果没有列表
                addSection(TYPE_QUESTION_LIST, new ArrayList<Entity>() {
                    {
                        this.addAll(baseSectionBeanRows);
                    }
                });
            }
        }

    }

    /**
     * Adds a new section on each call without checking for an existing one; a null list throws
     * from addAll.
     */
    public void addHotRecommends(
            final List<AskQuestionDetailBean.AskQuestionHotRecommend> hotRecommends) {
        addSection(TYPE_HOT_RECOMMEND, new ArrayList<Entity>() {
            {
                this.addAll(hotRecommends);
            }
        });
    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        // Capacity 11 only sizes the initial array.
        if (sections == null) {
            sections = new ArrayList<BaseSectionBean<Entity>>(11);
        }
        return sections;
    }

    /**
     * Pairs one entity with the row type chosen in addQuestions.
     */
    public static class AskQuestionDetailCommonBean extends Entity {
        public int type;
        public Entity question;

        public Entity getQuestion() {
            return question;
        }

        public int getType() {
            return type;
        }

        public void setQuestion(final Entity question) {
            this.question = question;
        }

        public void setType(final int type) {
            this.type = type;
        }
    }
}
