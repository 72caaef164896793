/*
 * Describes one coupon by name and title with two amounts, a discount price and a total discount
 * price. Both amounts are strings, and neither is derived from the other here, so a caller needing
 * their sum or difference must parse them. Accessors only read and write the fields.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class FuWuSheQuCoupon extends Entity {
    @EntityDescribe(name = "discount_price")
    public String discountPrice;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "total_discount_price")
    public String totalDiscountPrice;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setTotalDiscountPrice(String totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
