/*
 * Wraps a page of HomeDecorCase summaries tagged with the items key; getChildData hands that list,
 * possibly null, to the ListEntityImpl base.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class HomeDecorCaseListBean extends ListEntityImpl<HomeDecorCase> {

	@EntityDescribe(name = "items")
	public List<HomeDecorCase> cases;

	@Override
	public List<HomeDecorCase> getChildData() {
		return cases;
	}
}
