/*
 * Holds a shop search result with an id and a title, each annotated with a JSON key name. The id
 * accessors inherited from Entity are redirected to the shopId field.
 */
package cn.dordator.shequ.bean.fresh.shop;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * <p>
 * Description：
 * 门店实体
 * </p>
 *
 */
public class SearchShop extends Entity {

    @EntityDescribe(name = "id")
    public int shopId;

    @EntityDescribe(name = "title")
    public String title;

    @Override
    public int getId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setId(int shopId) {
        this.shopId = shopId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
