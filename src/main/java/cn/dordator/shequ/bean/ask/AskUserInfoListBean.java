/*
 * Builds one mixed list of a user's question and comment rows by wrapping each source bean in an
 * AskUserDetailBean tagged TYPE_AQ or TYPE_COMMENT. addAqBeans and addCommentBeans append in call
 * order to the same lazily created items list. Calling addAqBeans with 2 beans and then
 * addCommentBeans with 3 gives 5 rows, the first two tagged 1001 and the last three 1002.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskUserInfoListBean extends ListEntityImpl<AskUserInfoListBean.AskUserDetailBean> {

    /**
     * The two tags differ, so a reader of AskUserDetailBean.type can tell which kind of bean data
     * holds.
     */
    public static final int TYPE_AQ = 1001;

    public static final int TYPE_COMMENT = 1002;

    public List<AskUserDetailBean> items;

    /**
     * A null list is ignored and an empty one adds nothing; rows are not deduplicated, so passing
     * the same list twice adds its rows twice.
     */
    public void addAqBeans(List<AskUserAqListBean.AskUserAqBean> aqBeans) {
        if (aqBeans == null) {
            return;
        }
        int aqCount = aqBeans.size();
        List childData = getChildData();
        for (int i = 0; i < aqCount; i++) {
            AskUserDetailBean askUserDetailBean = new AskUserDetailBean();
            askUserDetailBean.setType(TYPE_AQ);
            askUserDetailBean.setData(aqBeans.get(i));
            childData.add(askUserDetailBean);
        }
    }

    /**
     * Same steps as addAqBeans, tagging each wrapper TYPE_COMMENT; the rows land after any already
     * in items.
     */
    public void addCommentBeans(List<AskUserCommentListBean.AskUserCommentBean> commentBeans) {
        if (commentBeans == null) {
            return;
        }
        int commentCount = commentBeans.size();
        List childData = getChildData();
        for (int i = 0; i < commentCount; i++) {
            AskUserDetailBean askUserDetailBean = new AskUserDetailBean();
            askUserDetailBean.setType(TYPE_COMMENT);
            askUserDetailBean.setData(commentBeans.get(i));
            childData.add(askUserDetailBean);
        }
    }

    @Override
    public List getChildData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public static class AskUserDetailBean extends Entity {

        /**
         * When built by the add methods, 1001 means data is an AskUserAqBean and 1002 an
         * AskUserCommentBean; setType and setData are public, so other callers can pair them
         * differently.
         */
        public int type;

        public Entity data;

        public Entity getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public void setData(Entity data) {
            this.data = data;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
