/*
 * Wraps a recommendation list read from the "items" key. getChildData returns it to the
 * ListEntityImpl base and gives null while it is unset.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ProductRecommendList extends ListEntityImpl<ProductRecommendBean> {
    @EntityDescribe(name = "items")
    public List<ProductRecommendBean> recommendItems;

    @Override
    public List<ProductRecommendBean> getChildData() {
        return recommendItems;
    }

}
