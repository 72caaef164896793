/*
 * Models a list of product topics together with share data and a set of tag categories, each field
 * tied through @EntityDescribe to a named key. The list's child data is the topic list, which
 * getChildData creates on first use so callers never receive null. ProductTopic holds one topic's
 * link, picture, titles, status and tags, and ProductTopicCate holds one category label.
 */
package cn.dordator.shequ.bean.recommend;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ProductTopicList extends ListEntityImpl<ProductTopicList.ProductTopic> {
    /**
     * Share data for the whole list; it stays null unless populated or set, and getShare returns
     * it as is.
     */
    @EntityDescribe(name = "share")
    public NetShareBean share;
    @EntityDescribe(name = "items")
    public List<ProductTopic> topics;
    /**
     * Tag categories are kept apart from the topics and are not part of getChildData.
     */
    @EntityDescribe(name = "tag_map")
    public List<ProductTopicCate> tagCates;

    public NetShareBean getShare() {
        return share;
    }

    public List<ProductTopicCate> getTagCates() {
        return tagCates;
    }

    /**
     * Creates and stores an empty list when topics is null, so repeated calls return the same list
     * and anything added to it is kept.
     */
    @Override
    public List<ProductTopic> getChildData() {
        if (topics == null) {
            topics = new ArrayList<>();
        }
        return topics;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public void setTagCates(List<ProductTopicCate> tagCates) {
        this.tagCates = tagCates;
    }

    /**
     * One topic entry; every field may be null, and getLink and setLink read and write linkUrl.
     */
    public static class ProductTopic extends Entity {


        @EntityDescribe(name = "link_url")
        public String linkUrl;
        @EntityDescribe(name = "list_pic")
        public String listPic;
        @EntityDescribe(name = "page_title")
        public String pageTitle;
        @EntityDescribe(name = "recommend_title")
        public String recommendTitle;
        @EntityDescribe(name = "recommend_content")
        public String recommendContent;
        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        /**
         * Tag strings for this topic; getTags hands back this stored field as is, which may be
         * null.
         */
        @EntityDescribe(name = "tags")
        public List<String> tags;

        public String getLink() {
            return linkUrl;
        }

        public String getListPic() {
            return listPic;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public String getRecommendContent() {
            return recommendContent;
        }

        public String getRecommendTitle() {
            return recommendTitle;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setLink(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setListPic(String listPic) {
            this.listPic = listPic;
        }

        public void setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
        }

        public void setRecommendContent(String recommendContent) {
            this.recommendContent = recommendContent;
        }

        public void setRecommendTitle(String recommendTitle) {
            this.recommendTitle = recommendTitle;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    /**
     * A category entry carrying only a text label.
     */
    public static class ProductTopicCate extends Entity {
        @EntityDescribe(name = "text")
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }


    }
}
