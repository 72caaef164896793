/*
 * Models a paged shop list, each shop carrying its own products and news. Each field is tagged
 * with an EntityDescribe name that pairs it with a JSON key, such as "data", "product_list" or
 * "price_c". The list exposes its shops through getChildData. Each shop, a BaseSectionBean typed
 * on ProductsBean, exposes its products through getItems. The outer object also carries a
 * recommend flag and a keyword list.
 */
package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

/**
 * 生活服务店铺列表（附带搜索推荐信息）实体
 *
 */
public class LifeShopBeanSectionList extends ListEntityImpl<LifeShopBeanSectionList.LifeShopBeanSection> {
    /**
     * Paired with the JSON key "data"; getChildData returns this same list.
     */
    @EntityDescribe(name = "data")
    public List<LifeShopBeanSection> sections;
    /**
     * Paired with the JSON key "recommend".
     */
    @EntityDescribe(name = "recommend")
    public boolean recommend;
    /**
     * Paired with the JSON key "keywords", and kept as a list of plain strings.
     */
    @EntityDescribe(name = "keywords")
    public List<String> keywords;

    /**
     * The rows come from sections, so replacing that field changes what this method returns.
     */
    @Override
    public List<LifeShopBeanSection> getChildData() {
        return sections;
    }

    /**
     * @return the keywords
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * @return the recommend
     */
    public boolean isRecommend() {
        return recommend;
    }

    /**
     * @param keywords the keywords to set
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * @param recommend the recommend to set
     */
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * The type parameter ties each shop section to ProductsBean items, which getItems supplies.
     */
    public static class LifeShopBeanSection extends BaseSectionBean<LifeShopBeanSection.ProductsBean>{
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "pic")
        public String picture;
        @EntityDescribe(name = "level")
        public double level;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "trade")
        public String trade;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "trade_area")
        public String tradeArea;
        /**
         * Paired with the JSON key "pvs".
         */
        @EntityDescribe(name = "pvs")
        public int pvs;
        @EntityDescribe(name = "product_amount")
        public int productAmount;
        /**
         * Kept as a String, so it holds whatever text the key "product_min_price" carries, with no
         * numeric conversion.
         */
        @EntityDescribe(name = "product_min_price")
        public String productMinPrice;
        /**
         * Paired with the JSON key "news"; each entry is a NewsBean holding only a name.
         */
        @EntityDescribe(name = "news")
        public List<NewsBean> news;
        /**
         * Paired with the JSON key "product_list"; getItems and getProducts both return this list.
         */
        @EntityDescribe(name = "product_list")
        public List<ProductsBean> products;

        /**
         * The section's items are its products, so a section whose product list is null or empty
         * has no rows.
         */
        @Override
        public List<ProductsBean> getItems() {
            return products;
        }

        /**
         * Distance is a String taken as given under the key "distance", not a computed number.
         */
        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public int getPvs() {
            return pvs;
        }

        public double getLevel() {
            return level;
        }

        public String getLogo() {
            return logo;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public String getPicture() {
            return picture;
        }

        public int getProductAmount() {
            return productAmount;
        }

        public String getProductMinPrice() {
            return productMinPrice;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public String getTrade() {
            return trade;
        }

        public String getTradeArea() {
            return tradeArea;
        }

        /**
         * @param level the level to set
         */
        public void setLevel(double level) {
            this.level = level;
        }

        /**
         * @param logo the logo to set
         */
        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param pvs the pvs to set
         */
        public void setPvs(int pvs) {
            this.pvs = pvs;
        }

        /**
         * @param news the news to set
         */
        public void setNews(List<NewsBean> news) {
            this.news = news;
        }

        /**
         * @param picture the picture to set
         */
        public void setPicture(String picture) {
            this.picture = picture;
        }

        /**
         * @param productAmount the productAmount to set
         */
        public void setProductAmount(int productAmount) {
            this.productAmount = productAmount;
        }

        /**
         * @param productMinPrice the productMinPrice to set
         */
        public void setProductMinPrice(String productMinPrice) {
            this.productMinPrice = productMinPrice;
        }

        /**
         * @param products the products to set
         */
        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        /**
         * @param trade the trade to set
         */
        public void setTrade(String trade) {
            this.trade = trade;
        }

        /**
         * @param tradeArea the tradeArea to set
         */
        public void setTradeArea(String tradeArea) {
            this.tradeArea = tradeArea;
        }

        /**
         * One product row. Its prices are Strings keyed "price" and "price_c", and showType is an
         * int keyed "show_type".
         */
        public static class ProductsBean extends Entity {
            @EntityDescribe(name = "name")
            public String name;
            @EntityDescribe(name = "price")
            public String price;
            @EntityDescribe(name = "price_c")
            public String cardPrice;
            @EntityDescribe(name = "show_type")
            public int showType;

            /**
             * @return the price
             */
            public String getPrice() {
                return price;
            }

            /**
             * @return the cardPrice
             */
            public String getCardPrice() {
                return cardPrice;
            }

            /**
             * @return the showType
             */
            public int getShowType() {
                return showType;
            }

            /**
             * @param price the price to set
             */
            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * @return the name
             */
            public String getName() {
                return name;
            }

            /**
             * @param cardPrice the cardPrice to set
             */
            public void setCardPrice(String cardPrice) {
                this.cardPrice = cardPrice;
            }

            /**
             * @param showType the showType to set
             */
            public void setShowType(int showType) {
                this.showType = showType;
            }

            /**
             * @param name
             *            the name to set
             */
            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Entry in a shop's news list, with a single name keyed "name".
         */
        public static class NewsBean extends Entity {
            @EntityDescribe(name = "name")
            public String name;

            /**
             * @return the name
             */
            public String getName() {
                return name;
            }

            /**
             * @param name
             *            the name to set
             */
            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
