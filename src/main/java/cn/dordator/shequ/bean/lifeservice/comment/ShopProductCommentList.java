/*
 * Wraps a list of ShopProductComment for ListEntityImpl. It tags the field "items" and hands that
 * same list back from getChildData without copying it.
 */
package cn.dordator.shequ.bean.lifeservice.comment;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ShopProductCommentList extends
		ListEntityImpl<ShopProductComment> {

	@EntityDescribe(name = "items")
	public List<ShopProductComment> items;

	@Override
	public List<ShopProductComment> getChildData() {
		return items;
	}

}
