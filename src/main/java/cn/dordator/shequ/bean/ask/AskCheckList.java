/*
 * Wraps a list of checkable title/content rows. getChildData never hands back null to list
 * consumers.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskCheckList extends ListEntityImpl<AskCheckList.AskCheck> {

    @EntityDescribe(name = "items")
    public List<AskCheck> items;

    @Override
    public List<AskCheck> getChildData() {
        // When items is null, a new empty list is returned but not stored. Anything added to that
        // returned list is lost on the next call.
        if (items == null) {
            return new ArrayList<AskCheck>();
        }
        return items;
    }


    public static class AskCheck extends Entity {

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        //title标题、content内容
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "content")
        public String content;
        /**
         * Has no EntityDescribe key, so JSON never sets it. It starts true for every row and
         * changes only through setChecked.
         */
        public boolean checked = true;


        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


}
