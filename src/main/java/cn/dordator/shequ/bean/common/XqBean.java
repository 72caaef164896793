/*
 * Describes one place entry with name, short name, coordinates, area name, first letter and two
 * forms of distance, each tagged with its JSON key. XqGroupBean collects these into lettered
 * groups, and XqSectionListBean builds them from "near", "search" and "all" data.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class XqBean extends Entity {
    @EntityDescribe(name = "name")
    public String name;
    /**
     * The Java name drops the "sq_" prefix the key carries.
     */
    @EntityDescribe(name = "sq_short_name")
    public String shortName;
    /**
     * Coordinates stay as strings; anyone computing with them must parse lat and lng first.
     */
    @EntityDescribe(name = "lat")
    public String lat;
    @EntityDescribe(name = "lng")
    public String lng;
    /**
     * distance is numeric and showDistance below is a separate string, so changing one never
     * updates the other.
     */
    @EntityDescribe(name = "distance")
    public int distance;
    @EntityDescribe(name = "area_name")
    public String areaName ;
    /**
     * Used as the group key when entries are grouped by letter.
     */
    @EntityDescribe(name = "first_letter")
    public String firstLetter;
    @EntityDescribe(name = "show_distance")
    public String showDistance;

    public String getAreaName() {
        return areaName;
    }

    public int getDistance() {
        return distance;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getLat() {
        return lat;
    }

    public String getName() {
        return name;
    }

    public String getLng() {
        return lng;
    }

    public String getShowDistance() {
        return showDistance;
    }

    public String getShortName() {
        return shortName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setShowDistance(String showDistance) {
        this.showDistance = showDistance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
