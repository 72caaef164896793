/*
 * Declares a list of published shop items as plain fields tagged with @EntityDescribe, whose name
 * gives the JSON key each field corresponds to. There is no parsing code here. The item list
 * reaches ListEntityImpl through getChildData. Each ShopPublish item carries an int label type, a
 * news part and a shop part, and a news part holds a list of Album entries, each with one file
 * URL. Several getters are aliases that return the same field under two names.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ShopPublishList extends ListEntityImpl<ShopPublishList.ShopPublish> {

    /**
     * Bound to the "items" key; getChildData returns this same list object, so changes made
     * through either are seen by both.
     */
    @EntityDescribe(name = "items")
    public List<ShopPublish> items;

    @Override
    public List<ShopPublish> getChildData() {
        // Returns the field itself, not a copy; it is null until something assigns items.
        return items;
    }

    /**
     * One published entry, holding a news part from "news", a shop part from "fuwu_shop" and an
     * int from "current_label_type".
     */
    public static class ShopPublish extends Entity {

        @EntityDescribe(name = "news")
        public NewsBean news;
        @EntityDescribe(name = "fuwu_shop")
        public FuwuShopBean fuwuShop;
        @EntityDescribe(name = "current_label_type")
        public int currentLabelType;

        public int getCurrentLabelType() {
            return currentLabelType;
        }

        /**
         * Alias of getFuwuShop; both return the fuwuShop field.
         */
        public FuwuShopBean getShop() {
            return fuwuShop;
        }

        /**
         * Alias of getCurrentLabelType; both return currentLabelType.
         */
        public int getTopType() {
            return currentLabelType;
        }

        public FuwuShopBean getFuwuShop() {
            return fuwuShop;
        }

        public NewsBean getNews() {
            return news;
        }

        public void setCurrentLabelType(int currentLabelType) {
            this.currentLabelType = currentLabelType;
        }

        public void setFuwuShop(FuwuShopBean fuwuShop) {
            this.fuwuShop = fuwuShop;
        }

        public void setNews(NewsBean news) {
            this.news = news;
        }

        /**
         * News part of an entry. Its strings are bound to the keys named in the annotations, and
         * contentType is an int from "content_type".
         */
        public static class NewsBean extends Entity {

            @EntityDescribe(name = "cover_image_url")
            public String coverImageUrl;
            @EntityDescribe(name = "description")
            public String description;
            /**
             * Declared as a list of Album, so each element of "album_list" is an object with its
             * own "file_url" rather than a plain string.
             */
            @EntityDescribe(name = "album_list")
            public List<Album> albumList;
            @EntityDescribe(name = "content_type")
            public int contentType;
            @EntityDescribe(name = "title")
            public String title;

            public String getCoverImageUrl() {
                return coverImageUrl;
            }

            public String getDescription() {
                return description;
            }

            public void setCoverImageUrl(String coverImageUrl) {
                this.coverImageUrl = coverImageUrl;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public List<Album> getAlbumList() {
                return albumList;
            }

            public int getContentType() {
                return contentType;
            }

            public String getTitle() {
                return title;
            }

            public void setAlbumList(List<Album> albumList) {
                this.albumList = albumList;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

        }

        /**
         * Shop part of an entry, bound to the "fuwu_shop" key of its parent.
         */
        public static class FuwuShopBean extends Entity {

            @EntityDescribe(name = "active_label_title")
            public String activeLabelTitle;
            @EntityDescribe(name = "category")
            public String category;
            /**
             * The key is the annotation's string exactly as spelled, not the field name tradeArea.
             */
            @EntityDescribe(name = "treade_area")
            public String tradeArea;
            @EntityDescribe(name = "weixin_logo")
            public String weixinLogo;
            @EntityDescribe(name = "name")
            public String name;

            public String getActiveLabelTitle() {
                return activeLabelTitle;
            }

            public String getCategory() {
                return category;
            }

            public String getTradeArea() {
                return tradeArea;
            }

            public String getWeixinLogo() {
                return weixinLogo;
            }

            public String getName() {
                return name;
            }

            public void setActiveLabelTitle(String activeLabelTitle) {
                this.activeLabelTitle = activeLabelTitle;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setTradeArea(String tradeArea) {
                this.tradeArea = tradeArea;
            }

            public void setWeixinLogo(String weixinLogo) {
                this.weixinLogo = weixinLogo;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

        /**
         * One album entry holding a single file URL.
         */
        public static class Album extends Entity {

            @EntityDescribe(name = "file_url")
            public String fileUrl;

            /**
             * Alias of getFileUrl; both return fileUrl.
             */
            public String getUrl() {
                return fileUrl;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

        }
    }

}
