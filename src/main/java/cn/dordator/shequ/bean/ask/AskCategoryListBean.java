/*
 * Wraps a list of category titles; items is tagged with the items key and returned as the child
 * data.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskCategoryListBean extends ListEntityImpl<AskCategoryListBean.AskCategoryBean> {

    public static class AskCategoryBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @EntityDescribe(name = "items")
    public List<AskCategoryBean> items;

    public void setItems(List<AskCategoryBean> items) {
        this.items = items;
    }

    /**
     * Returns items as stored, without the lazy creation the other list beans use, so it is null
     * until items is assigned.
     */
    @Override
    public List<AskCategoryBean> getChildData() {
        return items;
    }
}
