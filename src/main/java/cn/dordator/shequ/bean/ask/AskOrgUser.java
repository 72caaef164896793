/*
 * Holds an organisation user's id, avatar, name and ip_location string, each with its own key and
 * a plain getter and setter.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskOrgUser extends Entity {
    /**
     * User id kept as an int under user_id.
     */
    @EntityDescribe(name = "user_id")
    public int userId;

    @EntityDescribe(name = "avatar_url")
    public String avatarUrl;

    @EntityDescribe(name = "name")
    public String name;

    /**
     * Location text under ip_location, stored as a string with no parsing.
     */
    @EntityDescribe(name = "ip_location")
    public String ipLocation;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public int getUserId() {

        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
