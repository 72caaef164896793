/*
 * Holds a list of Shop entries bound from "items". getChildData returns that field itself, so it
 * is null whenever the field was never filled.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.lifeservice.shopinfo.Shop;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AggregationShopList extends ListEntityImpl<Shop> {

    @EntityDescribe(name = "items")
    public List<Shop> shops;

    @Override
    public List<Shop> getChildData() {
        return this.shops;
    }

}
