/*
 * Exposes products bound to items for ListEntityImpl; a null productItems yields a fresh empty
 * list that is not stored back.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AggregationProductList extends ListEntityImpl<AggregationProduct> {
    @EntityDescribe(name = "items")
    public List<AggregationProduct> productItems;

    @Override
    public List<AggregationProduct> getChildData() {
        return productItems == null ? new ArrayList<AggregationProduct>() : productItems;
    }
}
