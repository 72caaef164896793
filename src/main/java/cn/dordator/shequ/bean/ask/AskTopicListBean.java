/*
 * Wraps a list of AskTopicBean under the items key and hands that same list, null if unset, to
 * ListEntityImpl through getChildData.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskTopicListBean extends ListEntityImpl<AskTopicBean> {

    @EntityDescribe(name = "items")
    public List<AskTopicBean> items;

    @Override
    public List<AskTopicBean> getChildData() {
        return items;
    }
}
