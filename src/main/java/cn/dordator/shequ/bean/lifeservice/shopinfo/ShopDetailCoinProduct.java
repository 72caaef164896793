/*
 * Holds one coin-priced product row of a shop detail page as public fields, each paired with an
 * @EntityDescribe key name, plus a nested FuwuProductBean for the linked product record. Every
 * getter and setter reads or writes its field directly, with no checks, conversion or defaults.
 * Amounts that arrive as text (settle, market and sell price) stay String, while the coin price,
 * stock and counters are int. The class has no logic of its own beyond what Entity supplies, so
 * callers read values straight off the fields or the accessors.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

/**
 * Extends Entity, so any reading or writing beyond the accessors below comes from that superclass;
 * the annotations here only state which key string goes with which member.
 */
public class ShopDetailCoinProduct extends Entity {
    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    /**
     * type is a bare int that this class does not interpret or range-check; until something sets
     * it, it holds Java's default 0.
     */
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "fuwu_shop_id")
    public int fuwuShopId;
    @EntityDescribe(name = "fuwu_product_id")
    public int fuwuProductId;
    @EntityDescribe(name = "fuwu_product_sku_id")
    public int fuwuProductSkuId;
    @EntityDescribe(name = "fuwu_product_title")
    public String fuwuProductTitle;
    /**
     * hongbaoId is kept as an int id only; unlike fuwu_product below, no linked object is held for
     * it.
     */
    @EntityDescribe(name = "hongbao_id")
    public int hongbaoId;
    @EntityDescribe(name = "sort")
    public int sort;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;
    @EntityDescribe(name = "content")
    public String content;
    /**
     * Prices are kept as the String given, so no rounding or parsing happens here; any arithmetic
     * on them must parse first and handle null or non-numeric text.
     */
    @EntityDescribe(name = "fuwu_order_settle_price")
    public String fuwuOrderSettlePrice;
    @EntityDescribe(name = "market_price")
    public String marketPrice;
    @EntityDescribe(name = "sell_price")
    public String sellPrice;
    /**
     * sellPriceCoin is an int, unlike the String prices around it, so a coin amount can have no
     * fractional part.
     */
    @EntityDescribe(name = "sell_price_coin")
    public int sellPriceCoin;
    /**
     * The stock and counter fields are independent ints; nothing in this class keeps totalSell
     * within stockAll or totalOrder in step with either.
     */
    @EntityDescribe(name = "stock_all")
    public int stockAll;
    @EntityDescribe(name = "total_order")
    public int totalOrder;
    @EntityDescribe(name = "total_view")
    public int totalView;
    @EntityDescribe(name = "total_sell")
    public int totalSell;
    /**
     * The limit type and limit count are stored as two separate ints, with no check that the count
     * fits the type.
     */
    @EntityDescribe(name = "limit_user_order_type")
    public int limitUserOrderType;
    @EntityDescribe(name = "limit_user_order_count")
    public int limitUserOrderCount;
    /**
     * beginAt and endAt are plain strings with no parsing or ordering check, so an end before the
     * begin is stored as given.
     */
    @EntityDescribe(name = "begin_at")
    public String beginAt;
    @EntityDescribe(name = "end_at")
    public String endAt;
    @EntityDescribe(name = "status")
    public int status;
    @EntityDescribe(name = "h5_link")
    public String h5Link;

    public void setFuwuOrderSettlePrice(String fuwuOrderSettlePrice) {
        this.fuwuOrderSettlePrice = fuwuOrderSettlePrice;
    }

    /**
     * fuwuProduct refers to a separate FuwuProductBean with its own key names; it is null until
     * set, so callers of getFuwuProduct must handle null.
     */
    @EntityDescribe(name = "fuwu_product")
    public FuwuProductBean fuwuProduct;

    public void setFuwuProduct(FuwuProductBean fuwuProduct) {
        this.fuwuProduct = fuwuProduct;
    }

    public void setFuwuProductId(int fuwuProductId) {
        this.fuwuProductId = fuwuProductId;
    }

    public void setFuwuProductSkuId(int fuwuProductSkuId) {
        this.fuwuProductSkuId = fuwuProductSkuId;
    }

    public void setFuwuProductTitle(String fuwuProductTitle) {
        this.fuwuProductTitle = fuwuProductTitle;
    }

    public void setFuwuShopId(int fuwuShopId) {
        this.fuwuShopId = fuwuShopId;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setHongbaoId(int hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public void setLimitUserOrderCount(int limitUserOrderCount) {
        this.limitUserOrderCount = limitUserOrderCount;
    }

    public void setLimitUserOrderType(int limitUserOrderType) {
        this.limitUserOrderType = limitUserOrderType;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setSellPriceCoin(int sellPriceCoin) {
        this.sellPriceCoin = sellPriceCoin;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStockAll(int stockAll) {
        this.stockAll = stockAll;
    }

    public void setTotalOrder(int totalOrder) {
        this.totalOrder = totalOrder;
    }

    public void setTotalSell(int totalSell) {
        this.totalSell = totalSell;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getFuwuOrderSettlePrice() {
        return fuwuOrderSettlePrice;
    }

    public String getContent() {
        return content;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    /**
     * Static nested class, so it can be created without an outer ShopDetailCoinProduct; its
     * marketPrice and content are its own fields and are not kept in step with the outer fields of
     * the same names.
     */
    public static class FuwuProductBean extends Entity{
        @EntityDescribe(name = "cover_url")
        public String coverUrl;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "shop_price")
        public String shopPrice;
        @EntityDescribe(name = "shop_name_string")
        public String shopNameString;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "summary_content")
        public String summaryContent;
        @EntityDescribe(name = "valid_format")
        public String validFormat;
        /**
         * extraArr holds strings in the order given; setExtraArr stores the caller's list
         * reference itself, so later changes to that list show through getExtraArr.
         */
        @EntityDescribe(name = "extra_arr")
        public List<String> extraArr;

        public List<String> getExtraArr() {
            return extraArr;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getShopNameString() {
            return shopNameString;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public String getContent() {
            return content;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getName() {
            return name;
        }

        public String getSummaryContent() {
            return summaryContent;
        }

        public String getValidFormat() {
            return validFormat;
        }

        /**
         * Passing null here makes getExtraArr return null.
         */
        public void setExtraArr(List<String> extraArr) {
            this.extraArr = extraArr;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setShopNameString(String shopNameString) {
            this.shopNameString = shopNameString;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public void setSummaryContent(String summaryContent) {
            this.summaryContent = summaryContent;
        }

        public void setValidFormat(String validFormat) {
            this.validFormat = validFormat;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Returns the stored reference, so edits made to the returned bean change this product's data.
     */
    public FuwuProductBean getFuwuProduct() {
        return fuwuProduct;
    }

    public int getFuwuProductId() {
        return fuwuProductId;
    }

    public int getFuwuProductSkuId() {
        return fuwuProductSkuId;
    }

    public String getFuwuProductTitle() {
        return fuwuProductTitle;
    }

    public int getFuwuShopId() {
        return fuwuShopId;
    }

    public String getH5Link() {
        return h5Link;
    }

    public int getHongbaoId() {
        return hongbaoId;
    }

    public int getLimitUserOrderCount() {
        return limitUserOrderCount;
    }

    public int getLimitUserOrderType() {
        return limitUserOrderType;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getSellPriceCoin() {
        return sellPriceCoin;
    }

    public int getSort() {
        return sort;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getStockAll() {
        return stockAll;
    }

    public int getTotalOrder() {
        return totalOrder;
    }

    public int getTotalSell() {
        return totalSell;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
