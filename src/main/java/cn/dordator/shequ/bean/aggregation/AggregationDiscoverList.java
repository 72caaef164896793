/*
 * Exposes discover posts bound to items for ListEntityImpl; getChildData returns discoverItems as
 * it stands, so it can be null.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AggregationDiscoverList extends ListEntityImpl<DiscoverPost> {
    @EntityDescribe(name = "items")
    public List<DiscoverPost> discoverItems;
    @Override
    public List<DiscoverPost> getChildData() {
        return discoverItems ;
    }
}
