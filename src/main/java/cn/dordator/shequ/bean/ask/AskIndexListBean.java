/*
 * Builds one mixed feed out of differently typed rows. Each row is an AskIndexBean holding an
 * Entity plus a type tag that tells a reader which class to cast to. Rows come either from the add
 * methods, which wrap lists parsed elsewhere, or from setDataFromJson. setDataFromJson reads
 * paging numbers, an optional topic and the items array, and picks each row's class from its
 * ask_type and the listType given at construction. All paths append to one lazily created list and
 * none clears it, so rows accumulate across calls.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskIndexListBean extends ListEntityImpl<AskIndexListBean.AskIndexBean> {
    public List<AskIndexBean> indexItems;

    public AskTopicBean askTopic;
    /**
     * 列表类型， 用于判断json返回数据类型
     */
    public int listType = 20;

    /**
     * Row tags: TYPE_TOPIC rows hold AskTweetListBean.AskTweetBean, TYPE_FORUM AskForumBean,
     * TYPE_HELP AskHelpBean, TYPE_AD AskCustomLayoutListBean.AskCustomLayoutBean and TYPE_INNER_AD
     * AskInnerAdvertisement.
     */
    public static final String TYPE_FORUM = "ITEM_TYPE_FORUM";
    public static final String TYPE_HELP = "ITEM_TYPE_HELP";
    public static final String TYPE_TOPIC = "ITEM_TYPE_TOPIC";
    public static final String TYPE_AD = "ITEM_TYPE_AD";
    public static final String TYPE_INNER_AD = "ITEM_TYPE_INNER_AD";

    /**
     * One feed row; entity is held as the base Entity type, so a reader checks type before
     * casting.
     */
    public static class AskIndexBean extends Entity {
        public String type;
        public Entity entity;

        public Entity getEntity() {
            return entity;
        }

        public String getType() {
            return type;
        }

        public void setEntity(Entity entity) {
            this.entity = entity;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public AskIndexListBean(int listType) {
        this.listType = listType;
    }

    /**
     * Wraps each help bean in a TYPE_HELP row with its id and appends the rows in input order
     * after any existing rows. A null list is ignored and an empty one adds nothing.
     */
    public void addHelpItems(List<AskHelpBean> childData) {
        if (childData == null) return;

        int aimSize = childData.size();
        List<AskIndexBean> desData = getChildData();
        for (int i = 0; i < aimSize; i++) {
            AskIndexBean bean = new AskIndexBean();
            bean.setId(childData.get(i).getId());
            bean.setType(TYPE_HELP);
            bean.setEntity(childData.get(i));
            desData.add(bean);
        }
    }

    /**
     * Wraps each custom layout bean as a TYPE_AD row appended after existing rows; a null list is
     * ignored.
     */
    public void addAdItems(List<AskCustomLayoutListBean.AskCustomLayoutBean> childData) {
        if (childData == null) return;

        int aimSize = childData.size();
        List<AskIndexBean> desData = getChildData();
        for (int i = 0; i < aimSize; i++) {
            AskIndexBean bean = new AskIndexBean();
            bean.setType(TYPE_AD);
            bean.setEntity(childData.get(i));
            desData.add(bean);
        }
    }

    /**
     * Wraps forum beans as TYPE_FORUM rows with their ids, appended in input order.
     */
    public void addForumItems(List<AskForumBean> childData) {
        if (childData == null) return;

        int aimSize = childData.size();
        List<AskIndexBean> desData = getChildData();
        for (int i = 0; i < aimSize; i++) {
            AskIndexBean bean = new AskIndexBean();
            bean.setId(childData.get(i).getId());
            bean.setType(TYPE_FORUM);
            bean.setEntity(childData.get(i));
            desData.add(bean);
        }
    }

    /**
     * Wraps tweet beans as TYPE_TOPIC rows with their ids, appended in input order.
     */
    public void addTopicItems(List<AskTweetListBean.AskTweetBean> childData) {
        if (childData == null) return;

        int aimSize = childData.size();
        List<AskIndexBean> desData = getChildData();
        for (int i = 0; i < aimSize; i++) {
            AskIndexBean bean = new AskIndexBean();
            bean.setId(childData.get(i).getId());
            bean.setType(TYPE_TOPIC);
            bean.setEntity(childData.get(i));
            desData.add(bean);
        }
    }

    /**
     * Creates the list on first call, so the add methods and setDataFromJson never see null and
     * always append to the same instance.
     */
    @Override
    public List<AskIndexBean> getChildData() {
        if (indexItems == null) {
            indexItems = new ArrayList<>();
        }
        return indexItems;
    }

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void setDataFromJson(JSONObject infor) throws JSONException {
        // optInt yields 0 for a missing or non-numeric key, so absent paging values become 0
        // rather than raising an error.
        page = infor.optInt("page");
        perpage = infor.optInt("perpage");
        maxPage = infor.optInt("max_page");
        total = infor.optInt("total");
        // The topic is optional: askTopic is replaced only when ask_topic is an object and
        // otherwise keeps its earlier value.
        JSONObject topicObj = infor.optJSONObject("ask_topic");
        if (topicObj != null) {
            askTopic = JsonToEntity.populate(new AskTopicBean(), topicObj);
        }
        JSONArray result = infor.optJSONArray("items");
        if (result != null) {
            int length = result.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = result.optJSONObject(i);
                // Array entries that are not objects are skipped without error.
                if (obj != null) {
                    //判断ask_type，如果是1000，就是广告，走另外一个流程了
                    int askType = obj.optInt("ask_type");
                    // This check runs before the listType switch, so an ask_type 1000 entry
                    // becomes a TYPE_INNER_AD row in every list type and is never parsed as a
                    // forum, topic or help bean.
                    if (askType == 1000) {
                        AskInnerAdvertisement advertisement = new AskInnerAdvertisement();
                        advertisement.setDataFromJson(obj);
                        AskIndexBean askIndexBean = new AskIndexBean();
                        askIndexBean.setId(advertisement.getId());
                        askIndexBean.setType(TYPE_INNER_AD);
                        askIndexBean.setEntity(advertisement);
                        getChildData().add(askIndexBean);
                        continue;
                    }
                    switch (listType) {
                        case 3:
                            //话题
                            AskTweetListBean.AskTweetBean tweetBean = new AskTweetListBean.AskTweetBean();
                            tweetBean.setDataFromJson(obj);
                            AskIndexBean askIndexBean = new AskIndexBean();
                            askIndexBean.setId(tweetBean.getId());
                            askIndexBean.setType(TYPE_TOPIC);
                            askIndexBean.setEntity(tweetBean);
                            getChildData().add(askIndexBean);
                            break;
                        case 20:
                            //论坛
                            AskForumBean forumBean = new AskForumBean();
                            forumBean.setDataFromJson(obj);
                            AskIndexBean askIndexForum = new AskIndexBean();
                            askIndexForum.setType(TYPE_FORUM);
                            askIndexForum.setEntity(forumBean);
                            getChildData().add(askIndexForum);
                            break;
                        // Other list types keep only ask_type 10 entries as help rows and drop the
                        // rest. For example, listType 5 with ask_types 10, 1000 and 7 yields a
                        // help row, then an inner ad row: two rows in all.
                        default:
                            if (askType == 10) {
                                //求助
                                AskHelpBean askHelpBean = new AskHelpBean();
                                askHelpBean.setDataFromJson(obj);
                                AskIndexBean askIndex = new AskIndexBean();
                                askIndex.setId(askHelpBean.getId());
                                askIndex.setType(TYPE_HELP);
                                askIndex.setEntity(askHelpBean);
                                getChildData().add(askIndex);
                            }
                            break;
                    }
                }
            }
        }
    }
}
