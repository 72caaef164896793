/*
 * Builds one list that mixes ad entries and publish entries for an index screen. Each add method
 * wraps every incoming element in a ShopPublishIndexBean tagged TYPE_AD or TYPE_PUBLISH and
 * appends it to the shared items list, so the final order follows the order of calls and of each
 * input list.
 */
package cn.dordator.shequ.bean.shop.publish;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ask.AskCustomLayoutListBean;
import cn.dordator.shequ.bean.lifeservice.ShopPublishList;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ShopPublishIndexListBean extends ListEntityImpl<ShopPublishIndexListBean.ShopPublishIndexBean> {
    public List<ShopPublishIndexBean> items;
    public static final String TYPE_AD = "ITEM_TYPE_AD";
    public static final String TYPE_PUBLISH = "ITEM_TYPE_PUBLISH";

    @Override
    public List<ShopPublishIndexBean> getChildData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Null does nothing; calling addAdItems before addPublishItems puts every ad ahead of every
     * publish entry, and a repeated call appends duplicates.
     */
    public void addAdItems(List<AskCustomLayoutListBean.AskCustomLayoutBean> adItems) {
        if (adItems == null) {
            return;
        }
        int size = adItems.size();


        // getChildData creates the list if it is missing, so appending is safe on a fresh bean.
        List<ShopPublishIndexBean> data = getChildData();

        for (int i = 0; i < size; i++) {
            ShopPublishIndexBean item = new ShopPublishIndexBean();
            item.setItemType(TYPE_AD);
            item.setItem(adItems.get(i));
            data.add(item);
        }
    }

    /**
     * Mirrors addAdItems with the TYPE_PUBLISH tag; null input is ignored.
     */
    public void addPublishItems(List<ShopPublishList.ShopPublish> publishItems) {
        if (publishItems == null) {
            return;
        }
        int size = publishItems.size();
        List<ShopPublishIndexBean> data = getChildData();

        for (int i = 0; i < size; i++) {
            ShopPublishIndexBean item = new ShopPublishIndexBean();
            item.setItemType(TYPE_PUBLISH);
            item.setItem(publishItems.get(i));
            data.add(item);
        }
    }


    /**
     * Tags a wrapped entity with its item type string, which a reader checks before casting item;
     * getContent and getItem return the same object.
     */
    public static class ShopPublishIndexBean extends Entity {
        public String itemType;
        /**
         * 类型对应的 实体类
         */
        public Entity item;

        public Entity getContent() {
            return item;
        }

        public Entity getItem() {
            return item;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItem(Entity item) {
            this.item = item;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }
    }


}
