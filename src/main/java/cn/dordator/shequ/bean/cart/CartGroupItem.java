/*
 * Models one group of cart items, keyed by shop id, title and type, as a BaseSectionBean section
 * whose entries are CartItem objects. getItems feeds the section from cartItemList, and three int
 * flags are exposed as booleans that treat only 1 as true.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class CartGroupItem extends BaseSectionBean<CartItem> {
    @EntityDescribe(name = "shop_id")
    public int shopId;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "type")
    public String type;
    @EntityDescribe(name = "has_shop_coupon")
    public int hasShopCoupon;
    @EntityDescribe(name = "is_check")
    public int checked;
    @EntityDescribe(name = "disabled")
    public int disabled;
    @EntityDescribe(name = "cart_item_list")
    public List<CartItem> cartItemList;

    /**
     * Creates and stores an empty list on the first call when none is set, so callers never get
     * null and items they add are kept in cartItemList.
     */
    @Override
    public List<CartItem> getItems() {
        if (cartItemList == null) {
            cartItemList = new ArrayList<>();
        }
        return cartItemList;
    }

    public String getTitle() {
        return title;
    }

    public int getShopId() {
        return shopId;
    }

    public String getType() {
        return type;
    }

    public boolean isHasShopCoupon() {
        return hasShopCoupon == 1;
    }

    public boolean isChecked() {
        return checked == 1;
    }

    public boolean isDisabled() {
        return disabled == 1;
    }

    /**
     * The boolean setters store 1 or 0, matching the == 1 checks in the is- getters.
     */
    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled ? 1 : 0;
    }

    public void setHasShopCoupon(boolean hasShopCoupon) {
        this.hasShopCoupon = hasShopCoupon ? 1 : 0;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
