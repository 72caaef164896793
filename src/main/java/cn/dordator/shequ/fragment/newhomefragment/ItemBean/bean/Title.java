/*
 * Describes a title block: a DataBean under "data" holding a main title and a subheading, plus the
 * block's own title and type. getTitle and getType return those two fields, and unlike the other
 * beans here this class also has setters for them.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

/**
 * 标题组件
 */
public class Title extends VLayoutBaseBean {

    /**
     * Null until assigned, so getData can return null, and callers must check it before reading
     * getMainTitle or getSubHeading.
     */
    @EntityDescribe(name = "data")
    public DataBean data;

    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "type")
    public int type;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class DataBean extends Entity {
        @EntityDescribe(name = "main_title")
        public String mainTitle;
        @EntityDescribe(name = "sub_heading")
        public String subHeading;

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSubHeading() {
            return subHeading;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setSubHeading(String subHeading) {
            this.subHeading = subHeading;
        }
    }
}
