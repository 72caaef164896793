/*
 * Holds the data for a withdrawal: an authentication page URL, order ids as one string, three
 * boolean flags, text for the unauthenticated case, two money amounts kept as strings, a nickname,
 * an avatar and remark lines. Values go in and out through plain getters and setters, and nothing
 * here derives one field from another.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class DistributionWithdraw extends Entity {

    @EntityDescribe(name = "authentication_h5_url")
    public String authenticationH5Url;
    /**
     * All ids arrive as a single String, not a list, so any splitting has to happen where the
     * value is used.
     */
    @EntityDescribe(name = "distribution_order_ids")
    public String distributionOrderIds;
    /**
     * Boolean fields named isX get accessors isX() and setX, so isWxAuthorization pairs with
     * isWxAuthorization() and setWxAuthorization. All three flags default to false until set.
     */
    @EntityDescribe(name = "is_wx_authorization")
    public boolean isWxAuthorization;

    @EntityDescribe(name = "is_authentication")
    public boolean isAuthentication;

    @EntityDescribe(name = "unauthen_text")
    public String unauthenText;

    @EntityDescribe(name = "button_status")
    public boolean buttonStatus;

    /**
     * Both amounts are Strings, so they must be parsed before any arithmetic or comparison.
     */
    @EntityDescribe(name = "withdraw_money")
    public String withdrawMoney;

    @EntityDescribe(name = "un_separate_draw")
    public String unSeparateDraw;

    @EntityDescribe(name = "wx_nick_name")
    public String wxNickName;

    @EntityDescribe(name = "avatar")
    public String avatar;

    /**
     * remark is a list of lines that stays null until set. The getter hands back the same list
     * object.
     */
    @EntityDescribe(name = "remark")
    public List<String> remark;

    public String getAuthenticationH5Url() {
        return authenticationH5Url;
    }

    public void setAuthenticationH5Url(String authenticationH5Url) {
        this.authenticationH5Url = authenticationH5Url;
    }

    public String getDistributionOrderIds() {
        return distributionOrderIds;
    }

    public void setDistributionOrderIds(String distributionOrderIds) {
        this.distributionOrderIds = distributionOrderIds;
    }

    public List<String> getRemark() {
        return remark;
    }

    public void setRemark(List<String> remark) {
        this.remark = remark;
    }

    public String getUnauthenText() {
        return unauthenText;
    }

    public void setUnauthenText(String unauthenText) {
        this.unauthenText = unauthenText;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnSeparateDraw() {
        return unSeparateDraw;
    }

    public void setUnSeparateDraw(String unSeparateDraw) {
        this.unSeparateDraw = unSeparateDraw;
    }

    public String getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(String withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public boolean isButtonStatus() {
        return buttonStatus;
    }

    public void setButtonStatus(boolean buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setAuthentication(boolean authentication) {
        isAuthentication = authentication;
    }

    public boolean isWxAuthorization() {
        return isWxAuthorization;
    }

    public void setWxAuthorization(boolean wxAuthorization) {
        isWxAuthorization = wxAuthorization;
    }
}
