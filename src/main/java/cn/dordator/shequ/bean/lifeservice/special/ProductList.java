/*
 * Wraps a product recommendation list read from the "data" key. getChildData hands that list to
 * the ListEntityImpl base and returns null while dataList is unset.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ProductList extends ListEntityImpl<ProductRecommendBean> {
    @EntityDescribe(name = "data")
    public List<ProductRecommendBean> dataList;

    @Override
    public List<ProductRecommendBean> getChildData() {
        return dataList;
    }

}
