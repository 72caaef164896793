/*
 * Two-level list model: the top level holds sections under the "data" name, each section has a
 * title and its own "data" list of DataBean items, and each item carries only a title. Fields are
 * tagged with EntityDescribe names, the same tagging Comment relies on when it calls
 * JsonToEntity.populate.
 */
package cn.dordator.shequ.bean.license;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class LicenseBeanSectionList extends ListEntityImpl<LicenseBeanSectionList.LicenseBeanSection> {

    @EntityDescribe(name = "data")
    public List<LicenseBeanSection> sections;

    /**
     * getChildData and the section's getItems hand these fields to ListEntityImpl and
     * BaseSectionBean; they return the lists themselves, which are null until filled.
     */
    @Override
    public List<LicenseBeanSection> getChildData() {
        return sections;
    }

    public static class LicenseBeanSection extends BaseSectionBean<LicenseBeanSection.DataBean> {

        @EntityDescribe(name = "title")
        public String title;

        @EntityDescribe(name = "data")
        public List<DataBean> items;

        @Override
        public List<DataBean> getItems() {
            return items;
        }

        public void setItems(List<DataBean> items) {
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class DataBean extends Entity {

            @EntityDescribe(name = "title")
            public String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
