/*
 * Holds a news ticker block: a list of Public items under "data", a block-level pic, params_key,
 * title and type, with getTitle and getType returning title6 and type6. Each Public carries a
 * link, text, title, a type string, a long time and a read flag that markAsRead sets.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

/**
 * 头條速媒
 */
public class TopNews extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public List<Public> news;
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "title")//组件标题
    public String title6;
    @EntityDescribe(name = "type")// 组件类型
    public int type6;

    public String getParamsKey() {
        return paramsKey;
    }

    public String getPic() {
        return pic;
    }

    public List<TopNews.Public> getNews() {
        return news;
    }

    @Override
    public String getTitle() {
        return title6;
    }

    @Override
    public int getType() {
        return type6;
    }

    public static class Public extends Entity {
        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "text")
        public String text;
        /**
         * time is a long and stays 0 when never set. Its unit is not fixed here.
         */
        @EntityDescribe(name = "time")
        public long time;
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "title")
        public String title;

        /**
         * Set once the user has opened this notice here.
         */
        public boolean read;

        public void markAsRead() {
            read = true;
        }

        /**
         * getUrl and getLink return the same link field, so either name gives the same value.
         */
        public String getUrl() {
            return link;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
