/*
 * Describes a shop linked from an ask item through AskAssoc's fuwuShop slot: name, business area,
 * cover, position, distance, images and score, each tagged with its key and exposed by plain
 * accessors.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskAssocShop extends Entity {
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "business_area")
    public String businessArea;
    @EntityDescribe(name = "cover_url")
    public String coverUrl;
    /**
     * Longitude, latitude, distance and score are all Strings, so any numeric use means parsing
     * them first and handling null or non-numeric text.
     */
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "latitude")
    public String latitude;
    /**
     * distance is taken as given; this class does not compute it from longitude and latitude.
     */
    @EntityDescribe(name = "distance")
    public String distance;
    /**
     * A list reference that is null until set, separate from coverUrl.
     */
    @EntityDescribe(name = "imgs")
    public List<String> imgs;
    @EntityDescribe(name = "score")
    public String score;

    public String getBusinessArea() {
        return businessArea;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDistance() {
        return distance;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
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
}
