/*
 * Describes one image block: a list of Image entries under "data" plus params_key, title and type,
 * with getTitle and getType answered from title4 and type4. Each Image pairs a picture and a link
 * with a title and an islogin flag.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

/**
 * 图片栏位
 */
public class ModeImage extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public List<Image> images;
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "title")//组件标题
    public String title4;
    @EntityDescribe(name = "type")// 组件类型
    public int type4;

    public List<Image> getImages() {
        return images;
    }

    public String getParamsKey() {
        return paramsKey;
    }

    @Override
    public String getTitle() {
        return title4;
    }

    @Override
    public int getType() {
        return type4;
    }

    public static class Image extends Entity {
        @EntityDescribe(name = "img")
        public String img;
        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "title")
        public String title;
        /**
         * Read as isLogin() and written as setLogin, so by its getter and setter names the
         * property is login, while the field and the tag keep the is prefix. It is false unless
         * set.
         */
        @EntityDescribe(name = "islogin")
        public boolean isLogin;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
