/*
 * Models an ad that the feed inserts among regular rows: advertiser name and avatar, copy text,
 * images, two link strings, a login flag and a display code. AskIndexListBean builds one for every
 * item whose ask_type is 1000 and tags its row TYPE_INNER_AD, whatever the list type.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

/**
 * 强制植入的广告
 */
public class AskInnerAdvertisement extends Entity {

    /**
     * miniLink and appLink are separate link strings; this class does not choose between them.
     */
    @EntityDescribe(name = "mini_link")
    public String miniLink;
    @EntityDescribe(name = "app_link")
    public String appLink;
    @EntityDescribe(name = "avatar_url")
    public String avatarUrl;
    @EntityDescribe(name = "advertiser")
    public String advertiser;
    @EntityDescribe(name = "copywriting")
    public String copywriting;
    /**
     * Read under is_login; this class only stores the flag and does not act on it.
     */
    @EntityDescribe(name = "is_login")
    public boolean login;
    /**
     * Integer display code whose values are not interpreted here.
     */
    @EntityDescribe(name = "show_type")
    public int showType;
    @EntityDescribe(name = "ask_type")
    public int askType;
    /**
     * Image strings as a list, null until populated or set.
     */
    @EntityDescribe(name = "images")
    public List<String> images;

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAppLink() {
        return appLink;
    }

    public int getAskType() {
        return askType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isLogin() {
        return login;
    }

    public String getMiniLink() {
        return miniLink;
    }

    public int getShowType() {
        return showType;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setMiniLink(String miniLink) {
        this.miniLink = miniLink;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
