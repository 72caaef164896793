/*
 * Static, stateless hook for registering a coupon dialog listener.
 */
package app.coupon;

import cn.dordator.shequ.ui.fragmentdialog.CouponsFragmentDialog;

public final class CouponDialogHelper {
    public static void registerCouponListener(CouponsFragmentDialog.CouponListener listener) {}
}
