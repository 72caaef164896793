/*
 * Carries three text values for a cart discount: total payable price, total difference discount
 * and a reminder message. Accessors only read and write the public fields; the amounts are
 * strings, so no arithmetic or formatting happens here.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CartDiscountBean extends Entity {
    @EntityDescribe(name = "total_payable_price")
    public String totalPayablePrice;
    @EntityDescribe(name = "total_diff_discount")
    public String totalDiffDiscount;
    @EntityDescribe(name = "reminder")
    public String reminder;

    public String getReminder() {
        return reminder;
    }

    public String getTotalDiffDiscount() {
        return totalDiffDiscount;
    }

    public String getTotalPayablePrice() {
        return totalPayablePrice;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setTotalDiffDiscount(String totalDiffDiscount) {
        this.totalDiffDiscount = totalDiffDiscount;
    }

    public void setTotalPayablePrice(String totalPayablePrice) {
        this.totalPayablePrice = totalPayablePrice;
    }
}
