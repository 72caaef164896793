/*
 * Carries one horizontal icon row: a list of Icon entries under "data", with the row's params_key,
 * title and type. getTitle and getType return this class's title3 and type3 fields to callers that
 * hold a VLayoutBaseBean.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

/**
 * 横向图标
 */
public class HorizontalIcon extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public List<Icon> icons;
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "title")//组件标题
    public String title3;
    @EntityDescribe(name = "type")// 组件类型
    public int type3;

    public List<Icon> getIcons() {
        return icons;
    }

    public String getParamsKey() {
        return paramsKey;
    }

    @Override
    public String getTitle() {
        return title3;
    }

    @Override
    public int getType() {
        return type3;
    }

    public static class Icon extends Entity {

        @EntityDescribe(name = "icon")
        public String icon;
        /**
         * The field isOpen is exposed as isOpen() and setOpen, so JavaBeans-style introspection
         * sees a property named open, while the tag stays "isopen".
         */
        @EntityDescribe(name = "isopen")
        public boolean isOpen;
        /**
         * The icon's own title is separate from the row title held in title3, even though both use
         * the tag "title".
         */
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "url")
        public String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getTitle() {
            return title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
