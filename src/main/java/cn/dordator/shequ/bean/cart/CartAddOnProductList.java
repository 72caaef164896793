/*
 * Wraps a titled list of add-on products, answering ListEntityImpl's child-data hook with the
 * items field.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class CartAddOnProductList extends ListEntityImpl<CartAddOnProduct> {

    @EntityDescribe(name = "items")
    public List<CartAddOnProduct> items;
    @EntityDescribe(name = "title")
    public String title;

    /**
     * Returns the field itself and gives null when items was never set; there is no lazy creation
     * here.
     */
    @Override
    public List<CartAddOnProduct> getChildData() {
        return this.items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
