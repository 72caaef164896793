package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

/**
 * getChildData returns the list read from "items"; it is null on a new object.
 */
public class SearchProductList extends ListEntityImpl<SearchProduct> {
    @EntityDescribe(name = "items")
    public List<SearchProduct> items;

    @Override
    public List<SearchProduct> getChildData() {
        return items;
    }

}
