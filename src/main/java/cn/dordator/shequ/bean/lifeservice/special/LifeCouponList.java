/*
 * Wraps coupon entries tagged with the item_list name and returns that same list from
 * getChildData.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class LifeCouponList extends ListEntityImpl<LifeProductInfo.CouponBean> {

	@EntityDescribe(name = "item_list")
	public List<LifeProductInfo.CouponBean> coupons;

	@Override
	public List<LifeProductInfo.CouponBean> getChildData() {
		return coupons;
	}
}
