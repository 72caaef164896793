/*
 * Gathers the submit data: a list of CartSubmitGroup groups plus delivery, countdown, overall
 * payable amount, a checked coupon and a list of OrderHongbao entries. It extends ListEntityImpl
 * with groupList as child data, created lazily so it is never null. The other nested objects and
 * lists are returned as stored and may be null.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.lifeservice.order.OrderHongbao;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class CatSubmitGroupList extends ListEntityImpl<CartSubmitGroup> {

    @EntityDescribe(name = "group_list")
    public List<CartSubmitGroup> groupList;
    /**
     * showDelivery stays a raw int with no boolean accessor, while canUseHongbao below is a real
     * boolean, so the two flags use different types.
     */
    @EntityDescribe(name = "show_delivery")
    public int showDelivery;
    @EntityDescribe(name = "user_delivery")
    public CartUserDelivery userDelivery;
    /**
     * Overall amount as text; it is not computed from the groups' totals here.
     */
    @EntityDescribe(name = "total_user_payable")
    public String totalUserPayable;
    /**
     * The key is countdown_time while the field is countDown; the CountDownBean holds the start
     * and end values.
     */
    @EntityDescribe(name = "countdown_time")
    public CountDownBean countDown;
    @EntityDescribe(name = "can_use_hongbao")
    public boolean canUseHongbao;
    @EntityDescribe(name = "checked_fuwu_shequ_coupon")
    public FuWuSheQuCoupon checkedFuwuShequCoupon;
    @EntityDescribe(name = "select_user_hongbao_list")
    public List<OrderHongbao> selectUserHongbaoList;

    public CountDownBean getCountDown() {
        return countDown;
    }

    public FuWuSheQuCoupon getCheckedFuwuShequCoupon() {
        return checkedFuwuShequCoupon;
    }

    public List<OrderHongbao> getSelectUserHongbaoList() {
        return selectUserHongbaoList;
    }

    public CartUserDelivery getUserDelivery() {
        return userDelivery;
    }

    /**
     * Installs and stores an empty list when groupList is null, so repeated calls return the same
     * list and additions persist.
     */
    @Override
    public List<CartSubmitGroup> getChildData() {
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        return groupList;
    }

    public int getShowDelivery() {
        return showDelivery;
    }

    public String getTotalUserPayable() {
        return totalUserPayable;
    }

    public boolean isCanUseHongbao() {
        return canUseHongbao;
    }

    public void setCanUseHongbao(boolean canUseHongbao) {
        this.canUseHongbao = canUseHongbao;
    }

    public void setCountDown(CountDownBean countDown) {
        this.countDown = countDown;
    }

    public void setCheckedFuwuShequCoupon(FuWuSheQuCoupon checkedFuwuShequCoupon) {
        this.checkedFuwuShequCoupon = checkedFuwuShequCoupon;
    }

    public void setSelectUserHongbaoList(List<OrderHongbao> selectUserHongbaoList) {
        this.selectUserHongbaoList = selectUserHongbaoList;
    }

    public void setUserDelivery(CartUserDelivery userDelivery) {
        this.userDelivery = userDelivery;
    }

    public void setShowDelivery(int showDelivery) {
        this.showDelivery = showDelivery;
    }

    public void setTotalUserPayable(String totalUserPayable) {
        this.totalUserPayable = totalUserPayable;
    }
}
