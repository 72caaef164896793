/*
 * Turns a user's questions and answers into a sectioned list: once the inherited setDataFromJson
 * has run, the parsed questionList and answerList are each wrapped as one section, questions
 * first, and appended to childData. Each section's index holds its type, 101 for questions or 102
 * for answers, so a consumer can tell the sections apart. Sections accumulate, so calling
 * setDataFromJson twice on one instance appends a second pair.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息所有问题和答案
 *
 */
public class AskUserInfoSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {
    @EntityDescribe(name = "question_list")
    public List<AskUserAqListBean.AskUserAqBean> questionList;
    @EntityDescribe(name = "answer_list")
    public List<AskUserCommentListBean.AskUserCommentBean> answerList;

    public static final int questionType = 101;
    public static final int answerType = 102;

    public List<BaseSectionBean<Entity>> childData;

    /**
     * Wraps the list in an anonymous section whose getItems returns that same list, then appends
     * it through getChildData so that childData exists first.
     */
    private BaseSectionBean<Entity> addSection(final int type, final List<Entity> items) {
        BaseSectionBean<Entity> bean = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        bean.setIndex(type);
        getChildData().add(bean);
        return bean;
    }

    public void addAnswerSection(final List<AskUserCommentListBean.AskUserCommentBean> answerList) {
        // Null or empty lists add no section, so a user with no answers yields only the question
        // section.
        if (answerList != null && !answerList.isEmpty())
            addSection(answerType, new ArrayList<Entity>() {{
                addAll(answerList);
            }});
    }

    public void addQuestionSection(final List<AskUserAqListBean.AskUserAqBean> questionList) {
        if (questionList != null && !questionList.isEmpty())
            addSection(questionType, new ArrayList<Entity>() {{
                addAll(questionList);
            }});
    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        if (childData == null)
            childData = new ArrayList<>();
        return childData;
    }

    @Override
    public void setDataFromJson(JSONObject response) throws JSONException {
        super.setDataFromJson(response);
        addQuestionSection(questionList);
        addAnswerSection(answerList);
    }
}
