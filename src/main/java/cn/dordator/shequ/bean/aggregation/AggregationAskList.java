/*
 * Exposes ask results bound to items for ListEntityImpl; a null askItems yields a fresh empty list
 * that is not stored.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AggregationAskList extends ListEntityImpl<AggregationAsk> {

    @EntityDescribe(name = "items")
    public List<AggregationAsk> askItems;

    @Override
    public List<AggregationAsk> getChildData() {
        return askItems == null ? new ArrayList<AggregationAsk>() : askItems;
    }
}
