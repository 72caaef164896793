/*
 * Carries two tip texts for a life-service product, a discount tip and an open-VIP tip, each
 * paired with a boolean flag read from an is_show_ key.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class LifeProductTip extends Entity {
    @EntityDescribe(name = "discount_tip")
    public String discountTip;
    @EntityDescribe(name = "open_vip_tip")
    public String openVipTip;
    /**
     * Nothing in this class ties a flag to its text: a flag can be true while its text is null,
     * and each setter changes one field alone.
     */
    @EntityDescribe(name = "is_show_discount_tip")
    public boolean showDiscountTip;
    @EntityDescribe(name = "is_show_open_vip_tip")
    public boolean showOpenVipTip;

    public String getDiscountTip() {
        return discountTip;
    }

    public String getOpenVipTip() {
        return openVipTip;
    }

    public boolean isShowDiscountTip() {
        return showDiscountTip;
    }

    public boolean isShowOpenVipTip() {
        return showOpenVipTip;
    }

    public void setDiscountTip(String discountTip) {
        this.discountTip = discountTip;
    }

    public void setShowDiscountTip(boolean showDiscountTip) {
        this.showDiscountTip = showDiscountTip;
    }

    public void setShowOpenVipTip(boolean showOpenVipTip) {
        this.showOpenVipTip = showOpenVipTip;
    }

    public void setOpenVipTip(String openVipTip) {
        this.openVipTip = openVipTip;
    }

}
