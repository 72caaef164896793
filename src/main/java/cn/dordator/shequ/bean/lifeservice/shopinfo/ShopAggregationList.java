/*
 * Wraps a page of Shop records taken from the items key and hands that list out unchanged, null
 * included, as its child data.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ShopAggregationList extends ListEntityImpl<Shop> {
	@EntityDescribe(name = "items")
	public List<Shop> items;

	@Override
	public List<Shop> getChildData() {
		return this.items;
	}
}
