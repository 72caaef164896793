/*
 * Holds one discover post's display data: a title, a rectangular cover image and a shop name
 * string. Each field is bound through its @EntityDescribe key, and the accessors only read and
 * assign the fields.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class DiscoverPost extends Entity {
    @EntityDescribe(name = "title")
    public String title;
    /**
     * The cover field binds to "cover_image_rectangle", so this bean reads only that variant of
     * the cover image.
     */
    @EntityDescribe(name = "cover_image_rectangle")
    public String coverImageRectangle;
    @EntityDescribe(name = "shop_name_str")
    public String shopNameStr;

    public String getCoverImageRectangle() {
        return coverImageRectangle;
    }

    public String getShopNameStr() {
        return shopNameStr;
    }

    public void setCoverImageRectangle(String coverImageRectangle) {
        this.coverImageRectangle = coverImageRectangle;
    }

    public void setShopNameStr(String shopNameStr) {
        this.shopNameStr = shopNameStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
