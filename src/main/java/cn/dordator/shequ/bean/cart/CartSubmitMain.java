/*
 * Summary header for one submit group: shop id, title, type, freight settings and totals.
 * Accessors read and write the public fields without checks.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CartSubmitMain extends Entity {
    @EntityDescribe(name = "shop_id")
    public int shopId;

    /**
     * showFreight is a raw int with no boolean view, so callers decide what each value means;
     * totalFreight is kept as text beside it, and neither is derived from the other.
     */
    @EntityDescribe(name = "show_freight")
    public int showFreight;

    /**
     * Integer total for the group's cart items; it is stored as given and not summed from any item
     * list here.
     */
    @EntityDescribe(name = "total_cart_item_list_amount")
    public int totalCartItemListAmount;
    @EntityDescribe(name = "total_freight")
    public String totalFreight;
    @EntityDescribe(name = "title")
    public String title;
    /**
     * Payable and product totals are strings; comparing or subtracting them needs parsing first,
     * and this class adds no freight to either.
     */
    @EntityDescribe(name = "total_payable_price")
    public String totalPayablePrice;
    @EntityDescribe(name = "total_product_price")
    public String totalProductPrice;
    @EntityDescribe(name = "type")
    public String type;

    public int getShopId() {
        return shopId;
    }

    public int getShowFreight() {
        return showFreight;
    }

    public int getTotalCartItemListAmount() {
        return totalCartItemListAmount;
    }

    public String getTotalFreight() {
        return totalFreight;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalPayablePrice() {
        return totalPayablePrice;
    }

    public String getTotalProductPrice() {
        return totalProductPrice;
    }

    public String getType() {
        return type;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShowFreight(int showFreight) {
        this.showFreight = showFreight;
    }

    public void setTotalCartItemListAmount(int totalCartItemListAmount) {
        this.totalCartItemListAmount = totalCartItemListAmount;
    }

    public void setTotalFreight(String totalFreight) {
        this.totalFreight = totalFreight;
    }

    public void setTotalPayablePrice(String totalPayablePrice) {
        this.totalPayablePrice = totalPayablePrice;
    }

    public void setTotalProductPrice(String totalProductPrice) {
        this.totalProductPrice = totalProductPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
