/*
 * Flat list holder whose getChildData creates an empty list when childData is null, so callers get
 * a non-null list even after setChildData(null).
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailList extends ListEntityImpl<Entity> {
    public void setChildData(List<Entity> childData) {
        this.childData = childData;
    }

    public List<Entity> childData;

    @Override
    public List<Entity> getChildData() {
        if (childData == null) {
            childData = new ArrayList<>();
        }
        return childData;
    }
}
