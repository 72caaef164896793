/*
 * Wraps a page of AskHelpBean rows and passes the items list to the list base through
 * getChildData, which returns null until items is filled.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskHelpListBean extends ListEntityImpl<AskHelpBean> {
    @EntityDescribe(name = "items")
    public List<AskHelpBean> items;

    @Override
    public List<AskHelpBean> getChildData() {
        return items;
    }

}
