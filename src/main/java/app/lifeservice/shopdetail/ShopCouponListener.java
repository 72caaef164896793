/*
 * Connects a coupon dialog to a shop detail adapter: results go straight to the adapter's toast,
 * and dismissal hands this same listener to CouponDialogHelper.registerCouponListener.
 */
package app.lifeservice.shopdetail;

import app.coupon.CouponDialogHelper;

import cn.dordator.shequ.features.lifeservice.special.info.support.LifeShopDetailAdapter;
import cn.dordator.shequ.ui.fragmentdialog.CouponsFragmentDialog;

import java.util.List;

public final class ShopCouponListener implements CouponsFragmentDialog.CouponListener {
    public final LifeShopDetailAdapter adapter;

    public ShopCouponListener(LifeShopDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onReceiveResult(boolean success, List data, String message) {
        // The success flag, coupon list and message pass through unchanged, so any filtering is
        // the adapter's job.
        adapter.showToast(success, data, message);
    }

    @Override
    public void onDismiss() {
        CouponDialogHelper.registerCouponListener(this);
    }
}
