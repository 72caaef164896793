/*
 * Builds a mixed list of shop and product rows for one aggregation screen from Shop and
 * SearchProduct lists that are already parsed. Each entry is wrapped in an AskBusinessAggregation
 * tagged with an int kind. addShops and addProducts both append through getChildData(), so the
 * final order follows the order in which the caller invokes them.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.lifeservice.shopinfo.Shop;
import cn.dordator.shequ.bean.lifeservice.special.SearchProduct;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答 （商家、商品）聚合页
 */
public class AskBusinessAggregationList extends ListEntityImpl<AskBusinessAggregationList.AskBusinessAggregation> {
    /**
     * Kind codes stored in AskBusinessAggregation.type: SHOP for entries from addShops, PRODUCT
     * for entries from addProducts.
     */
    public static final int SHOP_AGGREGATION_TYPE = 1001;
    public static final int PRODUCT_AGGREGATION_TYPE = 1002;

    public List<AskBusinessAggregation> items;

    @Override
    public List<AskBusinessAggregation> getChildData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * A null list is ignored and null entries are skipped; no id is copied onto the wrapper.
     */
    public void addProducts(List<SearchProduct> products) {
        if (products == null) {
            return;
        }
        int length = products.size();
        List<AskBusinessAggregation> childData = getChildData();
        for (int i = 0; i < length; i++) {
            SearchProduct searchProduct = products.get(i);
            if (searchProduct != null) {
                AskBusinessAggregation askBusinessAggregation = new AskBusinessAggregation();
                askBusinessAggregation.setItem(searchProduct);
                askBusinessAggregation.setType(PRODUCT_AGGREGATION_TYPE);
                childData.add(askBusinessAggregation);
            }
        }
    }

    /**
     * Same rules as addProducts: a null list is ignored, null shops are skipped, and no id is set.
     */
    public void addShops(List<Shop> shops) {
        if (shops == null) {
            return;
        }
        int length = shops.size();
        List<AskBusinessAggregation> childData = getChildData();
        for (int i = 0; i < length; i++) {
            Shop shop = shops.get(i);
            if (shop != null) {
                AskBusinessAggregation askBusinessAggregation = new AskBusinessAggregation();
                askBusinessAggregation.setItem(shop);
                askBusinessAggregation.setType(SHOP_AGGREGATION_TYPE);
                childData.add(askBusinessAggregation);
            }
        }
    }

    /**
     * Not static, so creating one needs an enclosing AskBusinessAggregationList instance; addShops
     * and addProducts supply this implicitly.
     */
    public class AskBusinessAggregation extends Entity {
        public int type;  // item的类型
        public Entity item;  // 传递到Item内部

        public Entity getItem() {
            return item;
        }

        public int getType() {
            return type;
        }

        public void setItem(Entity item) {
            this.item = item;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
