/*
 * Keeps the shops read from the "items" key and returns that same list as child data, which is
 * null if it was never filled.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ShopList extends ListEntityImpl<Shop> {
    @EntityDescribe(name = "items")
    public List<Shop> shops;

    @Override
    public List<Shop> getChildData() {
        return shops;
    }
}
