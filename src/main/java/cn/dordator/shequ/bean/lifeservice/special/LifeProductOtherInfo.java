/*
 * Holds the extra data shown with a life-service product: recommended products, the shop, its
 * label images and texts, comments, a verify list and the shop's other products. Each public field
 * carries an @EntityDescribe key naming the JSON entry it belongs to. The getters and setters only
 * read and replace those fields.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopComment;

import java.util.List;

public class LifeProductOtherInfo extends Entity {
    /**
     * The JSON key and the field name differ here and below, so renaming a field leaves its key
     * untouched; only the annotation's name ties a field to its data.
     */
    @EntityDescribe(name = "recommend")
    public List<ProductRecommendBean> recommends;
    @EntityDescribe(name = "shop")
    public LifeProductInfo.ShopBean shop;
    @EntityDescribe(name = "fuwu_shop_active_label_image")
    public List<LifeProductInfo.ShopActiveLabelImage> shopActiveLabelImages;
    @EntityDescribe(name = "fuwu_shop_active_label_text")
    public List<LifeProductInfo.ShopActiveLabelText> shopActiveLabelTexts;
    @EntityDescribe(name = "comments")
    public List<ShopComment> comments;
    @EntityDescribe(name = "shop_verify_list")
    public List<LifeProductInfo.ShopVerifyBean> shopVerifyList;
    @EntityDescribe(name = "shop_other_product_list")
    public List<LifeProductInfo.ShopOtherProduct> shopOtherProductList;

    public List<LifeProductInfo.ShopActiveLabelText> getShopActiveLabelTexts() {
        return shopActiveLabelTexts;
    }

    public List<ProductRecommendBean> getRecommends() {
        return recommends;
    }

    public LifeProductInfo.ShopBean getShop() {
        return shop;
    }

    public List<LifeProductInfo.ShopActiveLabelImage> getShopActiveLabelImages() {
        return shopActiveLabelImages;
    }

    public List<ShopComment> getComments() {
        return comments;
    }

    public List<LifeProductInfo.ShopVerifyBean> getShopVerifyList() {
        return shopVerifyList;
    }

    public List<LifeProductInfo.ShopOtherProduct> getShopOtherProductList() {
        return shopOtherProductList;
    }

    /**
     * Like every setter here, this stores the given list reference itself, so later changes to
     * that list show through the getter.
     */
    public void setShopActiveLabelTexts(
            List<LifeProductInfo.ShopActiveLabelText> shopActiveLabelTexts) {
        this.shopActiveLabelTexts = shopActiveLabelTexts;
    }

    public void setRecommends(List<ProductRecommendBean> recommends) {
        this.recommends = recommends;
    }

    public void setShop(LifeProductInfo.ShopBean shop) {
        this.shop = shop;
    }

    public void setShopActiveLabelImages(
            List<LifeProductInfo.ShopActiveLabelImage> shopActiveLabelImages) {
        this.shopActiveLabelImages = shopActiveLabelImages;
    }

    public void setComments(List<ShopComment> comments) {
        this.comments = comments;
    }

    public void setShopVerifyList(List<LifeProductInfo.ShopVerifyBean> shopVerifyList) {
        this.shopVerifyList = shopVerifyList;
    }

    public void setShopOtherProductList(List<LifeProductInfo.ShopOtherProduct> shopOtherProductList) {
        this.shopOtherProductList = shopOtherProductList;
    }

}
