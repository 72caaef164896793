/*
 * Describes one product line of the submit data: name, SKU name, cover image, amount, a fuwu_type
 * int and three price strings. Accessors only copy values in and out.
 */
package cn.dordator.shequ.bean.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class CartSubmitProduct extends Entity {
    @EntityDescribe(name = "product_name")
    public String productName;
    /**
     * Three prices sit side by side, real sell, sell and market; nothing here picks one or checks
     * their order, so a caller choosing which to show must compare them after parsing.
     */
    @EntityDescribe(name = "product_real_sell_price")
    public String productRealSellPrice;
    @EntityDescribe(name = "product_sell_price")
    public String productSellPrice;
    /**
     * amount is a plain int; zero, negative or large values are stored as given.
     */
    @EntityDescribe(name = "amount")
    public int amount;
    /**
     * fuwuType is passed through as a raw int; this class maps no values to names, so callers
     * interpret it.
     */
    @EntityDescribe(name = "fuwu_type")
    public int fuwuType;
    @EntityDescribe(name = "product_market_price")
    public String productMarketPrice;
    /**
     * A single SKU name string, unlike CartItem, which carries a list of SKU options.
     */
    @EntityDescribe(name = "product_sku_name")
    public String productSkuName;
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;

    public int getAmount() {
        return amount;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getFuwuType() {
        return fuwuType;
    }

    public String getProductMarketPrice() {
        return productMarketPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductRealSellPrice() {
        return productRealSellPrice;
    }

    public String getProductSellPrice() {
        return productSellPrice;
    }

    public String getProductSkuName() {
        return productSkuName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setFuwuType(int fuwuType) {
        this.fuwuType = fuwuType;
    }

    public void setProductMarketPrice(String productMarketPrice) {
        this.productMarketPrice = productMarketPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductRealSellPrice(String productRealSellPrice) {
        this.productRealSellPrice = productRealSellPrice;
    }

    public void setProductSellPrice(String productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public void setProductSkuName(String productSkuName) {
        this.productSkuName = productSkuName;
    }
}
