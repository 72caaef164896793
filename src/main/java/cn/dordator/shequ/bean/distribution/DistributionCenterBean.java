/*
 * Holds one response for the distribution centre: a user record with commission totals, a page of
 * products, a tip block, customer-service details and a link string. Each field is paired with a
 * key name through @EntityDescribe, and the nested static classes model the sub-objects.
 * getChildData hands the products list to ListEntityImpl as the list's children. The generic
 * argument and the returned list therefore share the DistributionProduct element type, and
 * changing one means changing the other.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionCenterBean extends ListEntityImpl<DistributionCenterBean.DistributionProduct> {

    /**
     * The key lives in the annotation, not in the field name. Renaming the Java field leaves its
     * key untouched, while editing the annotation value changes which key the field is paired
     * with.
     */
    @EntityDescribe(name = "distribution_user")
    public DistributionUser distributionUser;

    /**
     * Its elements are the nested DistributionProduct, matching the type argument given to
     * ListEntityImpl. getChildData returns this same list.
     */
    @EntityDescribe(name = "items")
    public List<DistributionProduct> products;

    @EntityDescribe(name = "tip")
    public DistributionTip tip;

    /**
     * Typed as the standalone DistributionServiceBean, which adds serviceId, serviceName,
     * serviceAvatar and serviceUrl. The CustomerServiceBean nested in DistributionJoinBean lacks
     * those fields, although both are paired with the key customer_service.
     */
    @EntityDescribe(name = "customer_service")
    public DistributionServiceBean customerService;

    @EntityDescribe(name = "wechat_link")
    public String wechatLink;


    public void setCustomerService(DistributionServiceBean customerService) {
        this.customerService = customerService;
    }

    public DistributionServiceBean getCustomerService() {
        return customerService;
    }

    public DistributionTip getTip() {
        return tip;
    }

    public void setTip(DistributionTip tip) {
        this.tip = tip;
    }

    public String getWechatLink() {
        return wechatLink;
    }

    public void setWechatLink(String wechatLink) {
        this.wechatLink = wechatLink;
    }

    public DistributionUser getDistributionUser() {

        return distributionUser;
    }

    public void setDistributionUser(DistributionUser distributionUser) {
        this.distributionUser = distributionUser;
    }


    /**
     * Returns the products field itself, not a copy, so changes made through the returned list
     * affect this bean. Returns null when products was never set.
     */
    @Override
    public List<DistributionProduct> getChildData() {
        return products;
    }

    /**
     * One product row. Price and commission arrive as ready-made text fields, so no number
     * formatting happens in this class.
     */
    public static class DistributionProduct extends Entity {

        /**
         * A primitive int, so it defaults to 0 until set, unlike the String fields, which default
         * to null.
         */
        @EntityDescribe(name = "fuwu_product_id")
        public int fuwuProductId;

        @EntityDescribe(name = "fuwu_product_name")
        public String fuwuProductName;

        @EntityDescribe(name = "fuwu_product_cover_image")
        public String fuwuProductCoverImage;

        @EntityDescribe(name = "fuwu_product_sell_price_text")
        public String fuwuProductSellPriceText;

        @EntityDescribe(name = "commission_range_text")
        public String commissionRangeText;

        /**
         * Both the begin and end times are held as preformatted strings, and no date parsing or
         * comparison happens here.
         */
        @EntityDescribe(name = "begin_at_format_str")
        public String beginAtFormatStr;

        @EntityDescribe(name = "end_at_st_format_str")
        public String endAtStFormatStr;

        @EntityDescribe(name = "share_content")
        public String shareContent;

        public int getFuwuProductId() {
            return fuwuProductId;
        }

        public void setFuwuProductId(int fuwuProductId) {
            this.fuwuProductId = fuwuProductId;
        }

        public String getFuwuProductName() {
            return fuwuProductName;
        }

        public void setFuwuProductName(String fuwuProductName) {
            this.fuwuProductName = fuwuProductName;
        }

        public String getFuwuProductCoverImage() {
            return fuwuProductCoverImage;
        }

        public void setFuwuProductCoverImage(String fuwuProductCoverImage) {
            this.fuwuProductCoverImage = fuwuProductCoverImage;
        }

        public String getFuwuProductSellPriceText() {
            return fuwuProductSellPriceText;
        }

        public void setFuwuProductSellPriceText(String fuwuProductSellPriceText) {
            this.fuwuProductSellPriceText = fuwuProductSellPriceText;
        }

        public String getCommissionRangeText() {
            return commissionRangeText;
        }

        public void setCommissionRangeText(String commissionRangeText) {
            this.commissionRangeText = commissionRangeText;
        }

        public String getBeginAtFormatStr() {
            return beginAtFormatStr;
        }

        public void setBeginAtFormatStr(String beginAtFormatStr) {
            this.beginAtFormatStr = beginAtFormatStr;
        }

        public String getEndAtStFormatStr() {
            return endAtStFormatStr;
        }

        public void setEndAtStFormatStr(String endAtStFormatStr) {
            this.endAtStFormatStr = endAtStFormatStr;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }


    }

    /**
     * A user profile with identity details, image URLs and running totals. The four commission
     * totals are doubles and the two counts are ints, all of which default to 0 until set.
     */
    public static class DistributionUser extends Entity {

        @EntityDescribe(name = "user_id")
        public int userId;

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "phone")
        public String phone;

        @EntityDescribe(name = "identity")
        public String identity;

        @EntityDescribe(name = "identity_font_img_url")
        public String identityFontImgUrl;

        @EntityDescribe(name = "identity_back_img_url")
        public String identityBackImgUrl;

        /**
         * The totals are held as double, so values such as 0.1 are not stored exactly, and sums or
         * direct equality checks can show rounding residue.
         */
        @EntityDescribe(name = "total_commission_all_income")
        public double totalCommissionAllIncome;

        @EntityDescribe(name = "total_commission_order_finish")
        public double totalCommissionOrderFinish;

        @EntityDescribe(name = "total_commission_finish")
        public double totalCommissionFinish;

        @EntityDescribe(name = "total_commission_init")
        public double totalCommissionInit;

        /**
         * Both counts are ints that default to 0 until set, so a zero cannot be told apart from a
         * missing value.
         */
        @EntityDescribe(name = "total_log")
        public int totalLog;

        @EntityDescribe(name = "total_order")
        public int totalOrder;

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getIdentityBackImgUrl() {
            return identityBackImgUrl;
        }

        public void setIdentityBackImgUrl(String identityBackImgUrl) {
            this.identityBackImgUrl = identityBackImgUrl;
        }

        public String getIdentityFontImgUrl() {
            return identityFontImgUrl;
        }

        public void setIdentityFontImgUrl(String identityFontImgUrl) {
            this.identityFontImgUrl = identityFontImgUrl;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public double getTotalCommissionAllIncome() {
            return totalCommissionAllIncome;
        }

        public void setTotalCommissionAllIncome(double totalCommissionAllIncome) {
            this.totalCommissionAllIncome = totalCommissionAllIncome;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getTotalCommissionFinish() {
            return totalCommissionFinish;
        }

        public void setTotalCommissionFinish(double totalCommissionFinish) {
            this.totalCommissionFinish = totalCommissionFinish;
        }

        public double getTotalCommissionInit() {
            return totalCommissionInit;
        }

        public void setTotalCommissionInit(double totalCommissionInit) {
            this.totalCommissionInit = totalCommissionInit;
        }

        public double getTotalCommissionOrderFinish() {
            return totalCommissionOrderFinish;
        }

        public void setTotalCommissionOrderFinish(double totalCommissionOrderFinish) {
            this.totalCommissionOrderFinish = totalCommissionOrderFinish;
        }

        public int getTotalLog() {
            return totalLog;
        }

        public void setTotalLog(int totalLog) {
            this.totalLog = totalLog;
        }

        public int getTotalOrder() {
            return totalOrder;
        }

        public void setTotalOrder(int totalOrder) {
            this.totalOrder = totalOrder;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * A title plus a list of content lines. contents stays null until set, and the getter returns
     * the stored list object itself.
     */
    public static class DistributionTip extends Entity {

        @EntityDescribe(name = "title")
        public String title;

        /**
         * The key is the singular content, while the field holds a List of strings.
         */
        @EntityDescribe(name = "content")
        public List<String> contents;


        public List<String> getContents() {
            return contents;
        }

        public void setContents(List<String> contents) {
            this.contents = contents;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
