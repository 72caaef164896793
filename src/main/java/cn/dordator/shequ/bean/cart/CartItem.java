/*
 * Represents one line of the cart: ids for the cart item, product and SKU, titles, price, stock,
 * chosen amount, flags, error text, coupon text and a list of SKU attribute options. Fields are
 * public and tagged with @EntityDescribe keys. The int flags have different accessors: checked is
 * read and written as a boolean, disabled has both int and boolean forms, and vip is handled only
 * as a raw int.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class CartItem extends Entity {
    @EntityDescribe(name = "cart_item_id")
    public int cartItemId;
    @EntityDescribe(name = "product_id")
    public int productId;
    @EntityDescribe(name = "product_title")
    public String productTitle;
    @EntityDescribe(name = "product_sku_title")
    public String productSkuTitle;
    @EntityDescribe(name = "product_sku_id")
    public int productSkuId;
    @EntityDescribe(name = "sell_price")
    public String sellPrice;
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;
    @EntityDescribe(name = "stock_remain")
    public int stockRemain;
    /**
     * amount and stockRemain are set independently; nothing here keeps the amount within the
     * remaining stock or above zero.
     */
    @EntityDescribe(name = "amount")
    public int amount;
    /**
     * Unlike CartAddOnProduct, there is no boolean view; getVip and setVip pass the int through,
     * so callers decide which values mean VIP.
     */
    @EntityDescribe(name = "is_vip")
    public int vip;
    @EntityDescribe(name = "vip_price")
    public String vipPrice;
    /**
     * Only a value of exactly 1 counts as checked through isChecked.
     */
    @EntityDescribe(name = "is_check")
    public int checked;
    @EntityDescribe(name = "disabled")
    public int disabled;
    /**
     * errorText has no link to disabled; setting one does not change the other.
     */
    @EntityDescribe(name = "error_text")
    public String errorText;
    @EntityDescribe(name = "fuwu_shequ_coupon_name")
    public String fuwuShequCouponName;
    @EntityDescribe(name = "fuwu_shequ_coupon_describe")
    public String fuwuShequCouponDescribe;
    /**
     * Each entry pairs an attribute key with its value strings; the list is null until set, and
     * the getter returns the stored list itself.
     */
    @EntityDescribe(name = "product_sku_list")
    public List<ProductSkuListBean> productSkuList;

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setFuwuShequCouponDescribe(String fuwuShequCouponDescribe) {
        this.fuwuShequCouponDescribe = fuwuShequCouponDescribe;
    }

    public void setFuwuShequCouponName(String fuwuShequCouponName) {
        this.fuwuShequCouponName = fuwuShequCouponName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductSkuId(int productSkuId) {
        this.productSkuId = productSkuId;
    }

    public void setProductSkuList(List<ProductSkuListBean> productSkuList) {
        this.productSkuList = productSkuList;
    }

    public void setProductSkuTitle(String productSkuTitle) {
        this.productSkuTitle = productSkuTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setStockRemain(int stockRemain) {
        this.stockRemain = stockRemain;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getAmount() {
        return amount;
    }

    public int getCartItemId() {
        return cartItemId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * Returns the stored int, so a value of 2 shows here even though isDisabled reports false for
     * it.
     */
    public int getDisabled() {
        return disabled;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getFuwuShequCouponDescribe() {
        return fuwuShequCouponDescribe;
    }

    public String getFuwuShequCouponName() {
        return fuwuShequCouponName;
    }

    public int getVip() {
        return vip;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductSkuId() {
        return productSkuId;
    }

    public List<ProductSkuListBean> getProductSkuList() {
        return productSkuList;
    }

    public String getProductSkuTitle() {
        return productSkuTitle;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public int getStockRemain() {
        return stockRemain;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public boolean isChecked() {
        return checked == 1;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public boolean isDisabled() {
        return disabled == 1;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCartItemId(int cartItemId) {
        this.cartItemId = cartItemId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * Two overloads: the int form stores any value unchanged, while the boolean form below
     * normalizes to 1 or 0; isDisabled is true only for 1.
     */
    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled ? 1 : 0;
    }

    /**
     * Nested entity for one SKU attribute: a key with its list of values, both null until set.
     */
    public static class ProductSkuListBean extends Entity {
        @EntityDescribe(name = "key")
        public String key;
        @EntityDescribe(name = "values")
        public List<String> values;

        public String getKey() {
            return key;
        }

        public List<String> getValues() {
            return values;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}
