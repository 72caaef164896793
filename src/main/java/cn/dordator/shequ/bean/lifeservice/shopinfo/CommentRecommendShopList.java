/*
 * Carries a list of recommended shops together with the sharing data for that list. getChildData
 * returns recommendShops as the children seen through ListEntityImpl. Each CommentRecommendShop
 * holds display data for one shop, filled field by field from the JSON keys in its EntityDescribe
 * annotations. Accessors pass values through unchanged.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class CommentRecommendShopList extends ListEntityImpl<CommentRecommendShopList.CommentRecommendShop> {

    /**
     * Left null until it is filled, and getChildData returns it as is, with no empty-list fallback
     * like the one in ProductCommentList.
     */
    @EntityDescribe(name = "recommend_shops")
    public List<CommentRecommendShop> recommendShops;
    /**
     * A nested object typed as NetShareBean, filled from the "share_info" key.
     */
    @EntityDescribe(name = "share_info")
    public NetShareBean shareInfo;

    public NetShareBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(NetShareBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public List<CommentRecommendShop> getChildData() {
        return this.recommendShops;
    }

    /**
     * One recommended shop: name, logo, score, address, area, phones, distance, recommendation
     * text, cover image, level and coordinates.
     */
    public static class CommentRecommendShop extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "logo")
        public String logo;
        /**
         * The score is held as a string, not a number.
         */
        @EntityDescribe(name = "score")
        public String score;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "area")
        public String area;
        /**
         * Bound to the plural key "phones", whereas AboutShop and the order classes read "phone".
         */
        @EntityDescribe(name = "phones")
        public List<String> phones;
        /**
         * The distance is a string here, while RecommendShop stores distance as an int with a
         * separate distance_text.
         */
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "recommend_text")
        public String recommendText;
        @EntityDescribe(name = "cover_url")
        public String coverUrl;
        /**
         * The field is named level but is bound to the key "lv1", so renaming the JSON key breaks
         * the mapping even though the Java name stays the same.
         */
        @EntityDescribe(name = "lv1")
        public int level;
        /**
         * lat and lng use short keys and are kept as strings.
         */
        @EntityDescribe(name = "lat")
        public String lat;
        @EntityDescribe(name = "lng")
        public String lng;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getLogo() {
            return logo;
        }

        public int getLevel() {
            return level;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getRecommendText() {
            return recommendText;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setRecommendText(String recommendText) {
            this.recommendText = recommendText;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
