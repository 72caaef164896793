/*
 * One group of the submit data: a CartSubmitMain summary, its product list and a list of
 * OrderCouponDiscount entries, exposed as a BaseSectionBean section over CartSubmitProduct.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.coupon.OrderCouponDiscount;

import java.util.List;

public class CartSubmitGroup extends BaseSectionBean<CartSubmitProduct> {
    @EntityDescribe(name = "main")
    public CartSubmitMain main;
    @EntityDescribe(name = "item_list")
    public List<CartSubmitProduct> itemList;
    @EntityDescribe(name = "user_shop_coupon_list")
    public List<OrderCouponDiscount> userShopCouponList;
    public int count;

    /**
     * Returns itemList directly, including null when it was never set; unlike CartGroupItem there
     * is no lazy creation.
     */
    @Override
    public List<CartSubmitProduct> getItems() {
        return itemList;
    }

    public CartSubmitMain getMain() {
        return main;
    }

    public int getCount() {
        return count;
    }

    public List<OrderCouponDiscount> getUserShopCouponList() {
        return userShopCouponList;
    }

    public void setMain(CartSubmitMain main) {
        this.main = main;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserShopCouponList(List<OrderCouponDiscount> userShopCouponList) {
        this.userShopCouponList = userShopCouponList;
    }
}
