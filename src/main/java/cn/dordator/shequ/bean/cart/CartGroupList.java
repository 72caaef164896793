/*
 * Holds the whole cart view: a list of CartGroupItem groups plus cart-wide totals, a cart-level
 * checked flag and a nested tip holder. It extends ListEntityImpl so the groups serve as its child
 * data, created lazily so the list is never null. Counts are ints, while all money totals are
 * strings that pass through unchanged. Nothing here recomputes totals from the groups, so editing
 * the groups leaves the totals as they were.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class CartGroupList extends ListEntityImpl<CartGroupItem> {

    /**
     * Nested object defined at the end of this class; it may be null, and getFuwuShequCouponNext
     * returns it as is.
     */
    @EntityDescribe(name = "fuwu_shequ_coupon_next")
    public FuwuShequCouponNextBean fuwuShequCouponNext;
    /**
     * Cart-wide selection flag, separate from each group's own is_check value; isChecked reads
     * only 1 as true and setChecked writes 1 or 0.
     */
    @EntityDescribe(name = "is_check")
    public int checked;
    @EntityDescribe(name = "group_list")
    public List<CartGroupItem> groupList;
    /**
     * totalCheckedProductCount and totalProductCount are independent ints; no code here keeps the
     * checked count at or below the total.
     */
    @EntityDescribe(name = "total_checked_product_count")
    public int totalCheckedProductCount;
    /**
     * Each discount and price total is text, so combining the vip, shop coupon and shequ coupon
     * discounts needs parsing by the caller first.
     */
    @EntityDescribe(name = "total_discount")
    public String totalDiscount;
    @EntityDescribe(name = "total_payable_price")
    public String totalPayablePrice;
    @EntityDescribe(name = "total_product_count")
    public int totalProductCount;
    @EntityDescribe(name = "total_product_price")
    public String totalProductPrice;
    @EntityDescribe(name = "total_shequ_coupon_discount")
    public String totalShequCouponDiscount;
    @EntityDescribe(name = "total_shop_coupon_discount")
    public String totalShopCouponDiscount;
    @EntityDescribe(name = "total_vip_discount")
    public String totalVipDiscount;

    public FuwuShequCouponNextBean getFuwuShequCouponNext() {
        return fuwuShequCouponNext;
    }

    public int getTotalCheckedProductCount() {
        return totalCheckedProductCount;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getTotalPayablePrice() {
        return totalPayablePrice;
    }

    /**
     * Replaces a null groupList with a new empty list and stores it, so later calls return the
     * same list object and additions persist.
     */
    @Override
    public List<CartGroupItem> getChildData() {
        if (groupList == null) {
            this.groupList = new ArrayList<>();
        }
        return groupList;
    }

    public int getTotalProductCount() {
        return totalProductCount;
    }

    public String getTotalProductPrice() {
        return totalProductPrice;
    }

    public String getTotalShequCouponDiscount() {
        return totalShequCouponDiscount;
    }

    public String getTotalShopCouponDiscount() {
        return totalShopCouponDiscount;
    }

    public String getTotalVipDiscount() {
        return totalVipDiscount;
    }

    public boolean isChecked() {
        return checked == 1;
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    public void setFuwuShequCouponNext(FuwuShequCouponNextBean fuwuShequCouponNext) {
        this.fuwuShequCouponNext = fuwuShequCouponNext;
    }

    public void setTotalCheckedProductCount(int totalCheckedProductCount) {
        this.totalCheckedProductCount = totalCheckedProductCount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setTotalPayablePrice(String totalPayablePrice) {
        this.totalPayablePrice = totalPayablePrice;
    }

    public void setTotalProductCount(int totalProductCount) {
        this.totalProductCount = totalProductCount;
    }

    public void setTotalProductPrice(String totalProductPrice) {
        this.totalProductPrice = totalProductPrice;
    }

    public void setTotalShequCouponDiscount(String totalShequCouponDiscount) {
        this.totalShequCouponDiscount = totalShequCouponDiscount;
    }

    public void setTotalShopCouponDiscount(String totalShopCouponDiscount) {
        this.totalShopCouponDiscount = totalShopCouponDiscount;
    }

    public void setTotalVipDiscount(String totalVipDiscount) {
        this.totalVipDiscount = totalVipDiscount;
    }

    /**
     * Nested entity holding a single tip string under the fuwu_shequ_coupon_next key of the
     * enclosing list.
     */
    public static class FuwuShequCouponNextBean extends Entity {
        @EntityDescribe(name = "tip")
        public String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
