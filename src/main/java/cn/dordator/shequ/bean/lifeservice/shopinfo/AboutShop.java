/*
 * Holds the descriptive details of a shop. These are its name, opening days and hours, phone
 * numbers, coordinates, address, content and license links, two license flags and a list of
 * selfsets strings. Each field is filled from the JSON key named in its EntityDescribe annotation.
 * The getters and setters only read and write the public fields, with no conversion or defaults.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

/**
 * @Description: 关于商圈实体类
 */
public class AboutShop extends Entity {

    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "days_format")
    public String daysFormat;
    @EntityDescribe(name = "hours")
    public String hours;
    /**
     * Bound to the singular key "phone" but holds a whole list of numbers.
     */
    @EntityDescribe(name = "phone")
    public List<String> phones;
    /**
     * Latitude and longitude are kept as strings, so any numeric use needs the caller to parse
     * them.
     */
    @EntityDescribe(name = "latitude")
    public String latitude;
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "address")
    public String address;
    @EntityDescribe(name = "content_url")
    public String contentUrl;
    @EntityDescribe(name = "license_url")
    public String licenseUrl;
    /**
     * hasLicense and showLicense are independent flags; their getters use the get prefix
     * (getHasLicense, getShowLicense) rather than is.
     */
    @EntityDescribe(name = "has_license")
    public boolean hasLicense;
    @EntityDescribe(name = "show_license")
    public boolean showLicense;


    /**
     * The field is named selfSets in Java but is bound to the all-lowercase key "selfsets".
     */
    @EntityDescribe(name = "selfsets")
    public List<String> selfSets;

    public String getName() {
        return this.name;
    }

    public String getDaysFormat() {
        return this.daysFormat;
    }

    public String getHours() {
        return this.hours;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getAddress() {
        return this.address;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public boolean getHasLicense() {
        return hasLicense;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setHasLicense(boolean hasLicense) {
        this.hasLicense = hasLicense;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDaysFormat(String daysFormat) {
        this.daysFormat = daysFormat;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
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

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getSelfSets() {
        return selfSets;
    }

    public void setSelfSets(List<String> selfSets) {
        this.selfSets = selfSets;
    }

    public boolean getShowLicense() {
        return showLicense;
    }

    public void setShowLicense(boolean showLicense) {
        this.showLicense = showLicense;
    }
}
