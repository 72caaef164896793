/*
 * Builds a list of sections from question and ask-square items, each section tagged with
 * TYPE_QUESTION or TYPE_ASK_SQUARE. Sections are appended to childData in the order the add
 * methods are called, and null or empty inputs add nothing.
 */
package cn.dordator.shequ.bean.estate;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ask.AskSquareListBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class EstateBaseSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {

    public static final int TYPE_ASK_SQUARE = 1;//问答广场
    public static final int TYPE_QUESTION = 2;//所有问题

    public List<BaseSectionBean<Entity>> childData;


    public void addQuestions(List<EstateQuestionList.EstateQuestion> items) {
        if (items != null && !items.isEmpty()) {
            // The anonymous ArrayList copies the items into a List<Entity>, because a list of a
            // subtype cannot be passed where List<Entity> is required.
            addSection(TYPE_QUESTION, new ArrayList<Entity>() {{
                addAll(items);
            }});
        }
    }

    public void addAskSquares(List<AskSquareListBean.AskSquareBean> items) {
        if (items != null && !items.isEmpty()) {
            addSection(TYPE_ASK_SQUARE, new ArrayList<Entity>() {{
                addAll(items);
            }});
        }
    }


    /**
     * index becomes the section's type tag, and the returned section is already in childData.
     */
    private BaseSectionBean<Entity> addSection(int index, List<Entity> items) {
        BaseSectionBean<Entity> bannerBean = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        bannerBean.setIndex(index);
        getChildData().add(bannerBean);

        return bannerBean;
    }


    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        // Created on first use, so a section can be added before anything else sets the list.
        if (childData == null) {
            childData = new ArrayList<>();
        }
        return childData;
    }
}
