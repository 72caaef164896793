/*
 * Turns one page of a list response into rows for a mixed feed. Each row is an
 * AggregationAskIndexBean whose string type names the kind of entity its item holds. The int type
 * given to the constructor picks how setDataFromJson reads each JSON object, and addAdList can
 * then append ad rows taken from another list. Rows go through getChildData(), which creates the
 * list on first use. Both methods only append, so calling setDataFromJson twice on one instance
 * keeps the earlier rows.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.lifeservice.ShopPublishList;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 聚合页
 */
public class AggregationAskIndexListBean extends ListEntityImpl<AggregationAskIndexListBean.AggregationAskIndexBean> {
    /**
     * Row kinds stored in AggregationAskIndexBean.type: setDataFromJson uses PUBLISH, INNER_AD,
     * FORUM and RECOMMEND, while addAdList uses AD.
     */
    public static final String AD_ITEM_TYPE = "ITEM_TYPE_AD"; // 广告
    public static final String FORUM_ITEM_TYPE = "ITEM_TYPE_FORUM";  // 版块
    public static final String RECOMMEND_ITEM_TYPE = "ITEM_TYPE_RECOMMEND"; // 推荐
    public static final String PUBLISH_ITEM_TYPE = "ITEM_TYPE_PUBLISH"; // 发布
    public static final String INNER_AD_ITEM_TYPE = "ITEM_TYPE_INNER_AD";
    public List<AggregationAskIndexBean> items;
    /**
     * Starts true, but setDataFromJson overwrites it, and optBoolean yields false when the key is
     * absent.
     */
    public boolean showPublishButton = true;


    /**
     * Chooses the parsing branch in setDataFromJson. The values 30, 200 and 100 are handled; with
     * any other value only objects with ask_type 1000 produce rows.
     */
    public int type = 100;

    public AggregationAskIndexListBean(int type) {
        this.type = type;
    }

    @Override
    public List<AggregationAskIndexBean> getChildData() {
        // Created lazily so callers never get null, even before any data is parsed.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * One feed row: the string type names the row kind and item carries the parsed entity; getType
     * and getItemType return the same value.
     */
    public static class AggregationAskIndexBean extends Entity {
        public String type;  // item的类型
        public Entity item;  // 传递到Item内部

        public Entity getItem() {
            return item;
        }

        public String getType() {
            return type;
        }
        public String getItemType() {
            return type;
        }


        public void setItem(Entity item) {
            this.item = item;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    @Override
    public void setDataFromJson(JSONObject response) throws JSONException {
        // optInt returns 0 for a missing key, so an absent paging field reads as 0 instead of
        // throwing.
        this.page = response.optInt("page");
        this.perpage = response.optInt("perpage");
        this.maxPage = response.optInt("max_page");
        this.total = response.optInt("total");
        this.showPublishButton = response.optBoolean("is_show_publish_ask_question_btn");
        // This local JSONArray hides the items field, which is why rows are added through
        // getChildData() instead of by name.
        JSONArray items = response.optJSONArray("items");
        if (items != null) {
            int length = items.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    // The list type is checked first and ends with continue, so in a type 30 list
                    // every object becomes a ShopPublish row and ask_type is never read.
                    if (type == 30) {
                        Entity e = new ShopPublishList.ShopPublish();
                        e.setDataFromJson(item);
                        AggregationAskIndexBean aggregationAskIndexBean = new AggregationAskIndexBean();
                        aggregationAskIndexBean.setId(e.getId());
                        aggregationAskIndexBean.setType(PUBLISH_ITEM_TYPE);
                        aggregationAskIndexBean.setItem(e);
                        getChildData().add(aggregationAskIndexBean);
                        continue;
                    }
                    // Checked before the 200 and 100 branches. In a type 200 list, an object with
                    // ask_type 1000 becomes an INNER_AD row, and one with ask_type 0 becomes a
                    // FORUM row.
                    if (item.optInt("ask_type") == 1000) {
                        Entity e = new AskInnerAdvertisement();
                        e.setDataFromJson(item);
                        AggregationAskIndexBean aggregationAskIndexBean = new AggregationAskIndexBean();
                        aggregationAskIndexBean.setId(e.getId());
                        aggregationAskIndexBean.setType(INNER_AD_ITEM_TYPE);
                        aggregationAskIndexBean.setItem(e);
                        getChildData().add(aggregationAskIndexBean);
                    } else if (type == 200) {
                        Entity e = new AskForumBean();
                        e.setDataFromJson(item);
                        AggregationAskIndexBean aggregationAskIndexBean = new AggregationAskIndexBean();
                        aggregationAskIndexBean.setType(FORUM_ITEM_TYPE);
                        aggregationAskIndexBean.setItem(e);
                        aggregationAskIndexBean.setId(e.getId());
                        getChildData().add(aggregationAskIndexBean);
                    } else if (type == 100) {
                        Entity e = new AskForumBean();
                        e.setDataFromJson(item);
                        AggregationAskIndexBean aggregationAskIndexBean = new AggregationAskIndexBean();
                        aggregationAskIndexBean.setType(RECOMMEND_ITEM_TYPE);
                        aggregationAskIndexBean.setId(e.getId());
                        aggregationAskIndexBean.setItem(e);
                        getChildData().add(aggregationAskIndexBean);
                    }
                }
            }
        }

    }


    /**
     * Wraps each entry as an AD row after the rows already present. No id is copied, and a null
     * entry still gets a wrapper with a null item.
     */
    public void addAdList(List<AskCustomLayoutListBean.AskCustomLayoutBean> adList) {
        if (adList == null) {
            return;
        }
        int length = adList.size();
        List<AggregationAskIndexBean> childData = getChildData();
        for (int i = 0; i < length; i++) {
            Entity e = adList.get(i);
            AggregationAskIndexBean aggregationAskIndexBean = new AggregationAskIndexBean();
            aggregationAskIndexBean.setType(AD_ITEM_TYPE);
            aggregationAskIndexBean.setItem(e);
            childData.add(aggregationAskIndexBean);
        }
    }

    public boolean isShowPublishButton() {
        return showPublishButton;
    }

    public void setShowPublishButton(boolean showPublishButton) {
        this.showPublishButton = showPublishButton;
    }

}
