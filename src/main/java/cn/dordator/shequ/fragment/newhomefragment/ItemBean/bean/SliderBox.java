/*
 * Holds the sliders of one top carousel block as a list of Slider entries under "data", each with
 * a link, a picture URL, a type string and need_login and can_close flags. It overrides neither
 * getTitle nor getType, so both come from VLayoutBaseBean.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部幻灯
 */
public class SliderBox extends VLayoutBaseBean {
    /**
     * Starts as an empty ArrayList, unlike the list fields of the other beans here. getSliders
     * therefore returns a non-null list unless the public field is set to null.
     */
    @EntityDescribe(name = "data")
    public List<Slider> sliders = new ArrayList<>();

    public static class Slider extends Entity {
        @EntityDescribe(name = "need_login")
        public boolean needLogin;
        @EntityDescribe(name = "link")
        public String link;
        /**
         * This tag is in camel case, while the other tags here use underscores, so it must be
         * matched exactly as written.
         */
        @EntityDescribe(name = "picUrl")
        public String picUrl;
        @EntityDescribe(name = "can_close")
        public boolean canClose;
        @EntityDescribe(name = "type")
        public String type;

        public String getLink() {
            return link;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getType() {
            return type;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public List<Slider> getSliders() {
        return sliders;
    }
}
