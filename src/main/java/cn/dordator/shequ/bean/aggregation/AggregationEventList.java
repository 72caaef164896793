/*
 * Exposes events bound to items for ListEntityImpl; getChildData returns eventItems unchanged, so
 * it is null until assigned.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AggregationEventList  extends ListEntityImpl<AggregationEvent> {
    @EntityDescribe(name = "items")
    public List<AggregationEvent> eventItems;

    @Override
    public List<AggregationEvent> getChildData() {
        return eventItems;
    }
}
