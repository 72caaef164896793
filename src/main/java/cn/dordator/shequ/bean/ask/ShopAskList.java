/*
 * Holds a list of help questions parsed from JSON, together with a flag for showing the
 * publish-question button.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家帮助列表
 */

public class ShopAskList extends ListEntityImpl<AskHelpBean> {
    @EntityDescribe(name = "is_show_publish_ask_question_btn")
    public boolean publishAskButtonVisible;

    public boolean isPublishAskButtonVisible() {
        return publishAskButtonVisible;
    }

    public void setPublishAskButtonVisible(boolean publishAskButtonVisible) {
        this.publishAskButtonVisible = publishAskButtonVisible;
    }

    @EntityDescribe(name = "fuwu_ask_question_list")
    public List<AskHelpBean> askQuestionList;

    /**
     * Creates the list on first call when the key was absent, so callers always get a non-null
     * list, and any items they add stay in it.
     */
    @Override
    public List<AskHelpBean> getChildData() {
        if (askQuestionList == null)
            askQuestionList = new ArrayList<>();
        return askQuestionList;
    }
}
