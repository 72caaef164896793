/*
 * Wraps a page of AskForumBean rows and passes the items list to the list base through
 * getChildData, which returns null until items is filled.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskForumListBean extends ListEntityImpl<AskForumBean> {
    @EntityDescribe(name = "items")
    public List<AskForumBean> items;

    @Override
    public List<AskForumBean> getChildData() {
        return items;
    }

}
