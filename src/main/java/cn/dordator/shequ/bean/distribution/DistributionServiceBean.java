/*
 * Holds customer-service contact details: picture, title, keyword, two descriptions, phone,
 * wechatNumber, and a service id, name, avatar and URL. DistributionCenterBean uses this type for
 * its customer_service key.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class DistributionServiceBean extends Entity {
    /**
     * Every key here is camelCase and must match the incoming name exactly, unlike most of the
     * snake_case keys in the other distribution beans.
     */
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "keyword")
    public String keyword;
    @EntityDescribe(name = "serviceDescription")
    public String serviceDescription;
    @EntityDescribe(name = "popDescription")
    public String popDescription;
    @EntityDescribe(name = "servicePhone")
    public String servicePhone;
    @EntityDescribe(name = "wechatNumber")
    public String wechatNumber;
    /**
     * The four service fields, serviceId included, are Strings that have getters but no setters.
     * Code that writes them must use the public fields directly.
     */
    @EntityDescribe(name = "serviceId")
    public String serviceId;
    @EntityDescribe(name = "serviceName")
    public String serviceName;
    @EntityDescribe(name = "serviceAvatar")
    public String serviceAvatar;
    @EntityDescribe(name = "serviceUrl")
    public String serviceUrl;

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceAvatar() {
        return serviceAvatar;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPopDescription() {
        return popDescription;
    }

    public void setPopDescription(String popDescription) {
        this.popDescription = popDescription;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }
}
