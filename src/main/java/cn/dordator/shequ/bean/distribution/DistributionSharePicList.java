/*
 * Holds share material: one copywriting string and a list of pictures taken from pic_list, each
 * with a URL and a selected flag. getChildData returns that picture list as the ListEntityImpl
 * children.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionSharePicList extends ListEntityImpl<DistributionSharePicList.DistributionSharePic> {

    @EntityDescribe(name = "copywriting")
    public String copywriting;
    @EntityDescribe(name = "pic_list")
    public List<DistributionSharePic> pics;

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    /**
     * Returns the pics field itself, not a copy, or null if it was never set.
     */
    @Override
    public List<DistributionSharePic> getChildData() {
        return pics;
    }

    public static class DistributionSharePic extends Entity {

        @EntityDescribe(name = "url")
        public String url;

        /**
         * A primitive boolean, so a picture is unselected (false) until a value is set.
         */
        @EntityDescribe(name = "selected")
        public boolean selected;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
