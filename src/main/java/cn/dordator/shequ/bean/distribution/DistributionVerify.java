/*
 * Holds one verification submission: name, phone, an identity string, front and back image
 * references, an int status and a failure reason string.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class DistributionVerify extends Entity {

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "phone")
    public String phone;

    @EntityDescribe(name = "identity")
    public String identity;

    /**
     * These keys are identity_front_img and identity_back_img, which differ from the
     * identity_font_img_url and identity_back_img_url keys in
     * DistributionCenterBean.DistributionUser. The two classes are therefore not paired with the
     * same keys.
     */
    @EntityDescribe(name = "identity_front_img")
    public String identityFrontImg;

    @EntityDescribe(name = "identity_back_img")
    public String identityBackImg;

    /**
     * status is an int code with no meaning defined here and defaults to 0 until set. failReason
     * is a separate String that nothing in this class ties to the status.
     */
    @EntityDescribe(name = "status")
    public int status;

    @EntityDescribe(name = "fail_reason")
    public String failReason;

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentityBackImg() {
        return identityBackImg;
    }

    public void setIdentityBackImg(String identityBackImg) {
        this.identityBackImg = identityBackImg;
    }

    public String getIdentityFrontImg() {
        return identityFrontImg;
    }

    public void setIdentityFrontImg(String identityFrontImg) {
        this.identityFrontImg = identityFrontImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
