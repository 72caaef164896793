/*
 * Merges shops and product recommendations into one list, wrapping each in a
 * ShopProductAggregation tagged with TYPE_SHOP or TYPE_PRODUCT_RECOMMEND. Entries are appended in
 * call order, so calling addShops and then addProductRecommends puts all the shops first. Both add
 * methods get the list through getChildData, which creates it on first use.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.lifeservice.special.ProductRecommendBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ShopProductAggregationList extends ListEntityImpl<ShopProductAggregationList.ShopProductAggregation> {
    /**
     * Carries no key annotation; it is filled only by the add methods and created lazily by
     * getChildData.
     */
    public List<ShopProductAggregation> aggregations;
    /**
     * 1001 and 1002 are the only type values the add methods set.
     */
    public static final int TYPE_SHOP = 1001;
    public static final int TYPE_PRODUCT_RECOMMEND = 1002;

    /**
     * A null list is ignored and null elements are skipped, so fewer than size entries may be
     * added. Example: [p1, null, p2] adds two entries, both with type 1002, after any existing
     * ones.
     */
    public void addProductRecommends(List<ProductRecommendBean> productRecommends) {
        if (productRecommends == null)
            return;
        int size = productRecommends.size();
        List<ShopProductAggregation> aggregations = getChildData();
        for (int i = 0; i < size; i++) {
            ProductRecommendBean productRecommendBean = productRecommends.get(i);
            if (productRecommendBean == null) {
                continue;
            }
            ShopProductAggregation aggregation = new ShopProductAggregation();
            aggregation.setItem(productRecommendBean);
            aggregation.setType(TYPE_PRODUCT_RECOMMEND);
            aggregations.add(aggregation);
        }
    }

    public void addShops(List<Shop> shops) {
        if (shops == null)
            return;
        int size = shops.size();
        // Goes through getChildData so the list exists before anything is added.
        List<ShopProductAggregation> aggregations = getChildData();
        for (int i = 0; i < size; i++) {
            Shop shop = shops.get(i);
            if (shop == null) {
                continue;
            }
            ShopProductAggregation aggregation = new ShopProductAggregation();
            aggregation.setItem(shop);
            aggregation.setType(TYPE_SHOP);
            aggregations.add(aggregation);
        }
    }

    @Override
    public List<ShopProductAggregation> getChildData() {
        if (aggregations == null) {
            aggregations = new ArrayList<>();
        }
        return aggregations;
    }

    /**
     * Pairs an Entity with its type code. Its fields carry no key annotations, so they are set
     * through the setters rather than parsed.
     */
    public static class ShopProductAggregation extends Entity {
        public Entity item;
        public int type;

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
