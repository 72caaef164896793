/*
 * Holds the recommendation type titles from table_title_list as child data, returned directly and
 * so possibly null; each RecommendType also keeps a selected flag.
 */
package cn.dordator.shequ.bean.recommend;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class RecommendTypeList extends ListEntityImpl<RecommendTypeList.RecommendType> {
    @EntityDescribe(name = "table_title_list")
    public List<RecommendType> types;

    @Override
    public List<RecommendType> getChildData() {
        return types;
    }

    public static class RecommendType extends Entity {
        @EntityDescribe(name = "title")
        public String title;

        public RecommendType() {

        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean selected = false;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
