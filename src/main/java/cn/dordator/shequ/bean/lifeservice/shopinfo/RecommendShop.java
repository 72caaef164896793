/*
 * Holds one recommended shop's listing data. This covers its name, images, a score string and a
 * star count, shop type, trade area, address and coordinates, and distance as both text and
 * integer. It also holds tags, a branch count, business hours and day, a company id and phones.
 * Each field is filled from the JSON key in its EntityDescribe annotation. Accessors pass values
 * straight through, except getTradeAreaName, which turns null into an empty string.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

/**
 * @Description: 推荐商店实体类
 */
public class RecommendShop extends Entity {

    @EntityDescribe(name = "name")
    public String name;
    /**
     * firstImage is read from its own key, so nothing in this class keeps it in step with the
     * first entry of images.
     */
    @EntityDescribe(name = "first_image")
    public String firstImage;
    @EntityDescribe(name = "images")
    public List<String> images;
    /**
     * score (a string) and stars (an int) come from separate keys and are not derived from each
     * other.
     */
    @EntityDescribe(name = "score")
    public String score;
    @EntityDescribe(name = "stars")
    public int stars;
    @EntityDescribe(name = "shop_type")
    public String shopType;
    /**
     * The trade area name and id are stored independently; setting one does not change the other.
     */
    @EntityDescribe(name = "trade_area_name")
    public String tradeAreaName;
    @EntityDescribe(name = "trade_area_id")
    public int tradeAreaId;
    @EntityDescribe(name = "address")
    public String address;
    /**
     * Longitude and latitude are strings, so the caller must parse them before doing any
     * arithmetic.
     */
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "latitude")
    public String latitude;
    /**
     * distanceText and the integer distance come from separate keys, and neither setter updates
     * the other.
     */
    @EntityDescribe(name = "distance_text")
    public String distanceText;
    @EntityDescribe(name = "distance")
    public int distance;
    @EntityDescribe(name = "tags")
    public List<String> tags;
    @EntityDescribe(name = "total_branch_shop")
    public int totalBranchShop;
    @EntityDescribe(name = "business_hours")
    public String businessHours;
    @EntityDescribe(name = "business_day")
    public String businessDay;
    @EntityDescribe(name = "company_id")
    public int companyId;
    /**
     * Bound to the plural key "phones".
     */
    @EntityDescribe(name = "phones")
    public List<String> phones;

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTotalBranchShop(int totalBranchShop) {
        this.totalBranchShop = totalBranchShop;
    }

    public void setTradeAreaId(int tradeAreaId) {
        this.tradeAreaId = tradeAreaId;
    }

    public void setTradeAreaName(String tradeAreaName) {
        this.tradeAreaName = tradeAreaName;
    }

    public String getAddress() {
        return this.address;
    }

    public String getBusinessDay() {
        return this.businessDay;
    }

    public String getBusinessHours() {
        return this.businessHours;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getScore() {
        return this.score;
    }

    public int getDistance() {
        return this.distance;
    }

    public String getDistanceText() {
        return this.distanceText;
    }

    public String getFirstImage() {
        return this.firstImage;
    }

    public List<String> getImages() {
        return this.images;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getShopType() {
        return shopType;
    }

    public int getStars() {
        return stars;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getTotalBranchShop() {
        return totalBranchShop;
    }

    public int getTradeAreaId() {
        return tradeAreaId;
    }

    /**
     * This is the only getter with a fallback: it returns "" when the field is null, while the
     * public field itself still holds null. For example, with no trade_area_name value,
     * getTradeAreaName() gives "" but tradeAreaName stays null.
     */
    public String getTradeAreaName() {
        return this.tradeAreaName == null ? "" : this.tradeAreaName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

}
