/*
 * Groups a list of XqBean items under a key string, as a section for BaseSectionBean.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.BaseSectionBean;

import java.util.ArrayList;
import java.util.List;

public class XqGroupBean extends BaseSectionBean<XqBean> {

    public String key;
    public List<XqBean> items;
    @Override
    public List<XqBean> getItems() {
        // When items is null this returns a new empty list that is not stored, so adding to it
        // changes nothing.
        return items== null ? new ArrayList<XqBean>() : items;
    }

    public String getKey() {
        return key;
    }

    public void setItems(List<XqBean> items) {
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
