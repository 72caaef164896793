/*
 * List response whose data array is read into EventProduct items. getDatas2 returns that list,
 * which is null until it is parsed or set.
 */
package cn.dordator.shequ.features.Event.bean.business;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.Event.bean.detail.EventProduct;

import java.util.List;

public class EventBusinessList extends ListEntityImpl<EventProduct> {
	@EntityDescribe(name = "data")
	public List<EventProduct> products;

	@Override
	public List<EventProduct> getDatas2() {
		return products;
	}

	public void setProducts(List<EventProduct> products) {
		this.products = products;
	}
}
