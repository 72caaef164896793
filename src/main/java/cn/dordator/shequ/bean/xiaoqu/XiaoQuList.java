/*
 * Wraps a list of XQModel for ListEntityImpl. getChildData returns the same list object that items
 * holds, which starts empty and is replaced, not copied, by setItems.
 */
package cn.dordator.shequ.bean.xiaoqu;

import cn.dordator.shequ.bean.XQModel;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class XiaoQuList extends ListEntityImpl<XQModel> {

	public List< XQModel> items = new ArrayList<XQModel>();
	public void setItems(List<XQModel> items) {
		this.items = items;
	}
	@Override
	public List<XQModel>getChildData() {
		return items;
	}


}
