/*
 * Builds an ordered list of display sections for a shop detail view from one parsed JSON object.
 * After the superclass parse fills the annotated fields, setDataFromJson appends at most one
 * BaseSectionBean per part, in a fixed order that follows the ascending SECTION_ constants, and
 * getChildData exposes that sections list. Each section carries an index naming the part, an
 * optional entity for the part as a whole, and the items listed under it. The nested bean classes
 * model each part's fields, and the static getters feed the anonymous list initializers that copy
 * those parts into section item lists.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.fuwu.Rules;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its child data is the sections list built from the parsed parts, not any one of the parsed lists
 * below.
 */
public class ShopInfoList extends ListEntityImpl<BaseSectionBean<Entity>> {

    /**
     * Not tied to a JSON key. It is filled by setDataFromJson and created lazily by getChildData,
     * so it stays null until one of them runs.
     */
    public List<BaseSectionBean<Entity>> sections;
    /**
     * Read from the "basic" key; when non-null it always yields exactly one section, whose index
     * depends on isClosed.
     */
    @EntityDescribe(name = "basic")
    public BasicBean basic;
    /**
     * Gives a section only when it is non-null and its visible flag is true.
     */
    @EntityDescribe(name = "online_buy")
    public OnlineBuyBean onlineBuy;
    /**
     * The coupon, subscribe, seckill, group and product lists each become one section only when
     * non-null and non-empty; an empty list adds nothing.
     */
    @EntityDescribe(name = "coupons")
    public List<CouponsBean> coupons;
    @EntityDescribe(name = "group_product")
    public List<GroupProductBean> groupProducts;
    @EntityDescribe(name = "subscribe_product")
    public List<SubscribeProduct> subscribeProducts;
    @EntityDescribe(name = "seckill_product")
    public List<SecKillProductBean> secKillProducts;
    @EntityDescribe(name = "products")
    public List<ProductsBean> products;
    /**
     * Becomes a section only when it is visible and its item list is non-null and non-empty.
     */
    @EntityDescribe(name = "comments")
    public Comment comments;
    /**
     * Any non-null value becomes a single-item section; there is no visibility check for it.
     */
    @EntityDescribe(name = "content")
    public Content content;
    /**
     * Nearby and related shops share ShopRecommendBean but get separate sections, with indexes 11
     * and 12.
     */
    @EntityDescribe(name = "near_shop")
    public List<ShopRecommendBean> nearShops;
    @EntityDescribe(name = "related_shop")
    public List<ShopRecommendBean> relatedShops;
    /**
     * Section index values. setDataFromJson adds sections in this same ascending order, and
     * BASIC_CLOSED and BASIC_OPEN exclude each other, so twelve constants give at most eleven
     * sections.
     */
    public static final int SECTION_BASIC_CLOSED = 1;
    public static final int SECTION_BASIC_OPEN = 2;
    public static final int SECTION_ONLINE_BUY = 3;
    public static final int SECTION_COUPONS = 4;
    public static final int SECTION_SUBSCRIBE_PRODUCTS = 5;
    public static final int SECTION_SECKILL_PRODUCTS = 6;
    public static final int SECTION_GROUP_PRODUCTS = 7;
    public static final int SECTION_PRODUCTS = 8;
    public static final int SECTION_COMMENTS = 9;
    public static final int SECTION_CONTENT = 10;
    public static final int SECTION_NEAR_SHOPS = 11;
    public static final int SECTION_RELATED_SHOPS = 12;

    /**
     * The static accessors return the fields as raw Lists or single beans so the anonymous
     * ArrayList initializers in this class can read them through ShopInfoList.this. They return
     * the field itself and give null when it was never set.
     */
    public static List getCoupons(ShopInfoList shopInfoList) {
        return shopInfoList.coupons;
    }

    public static List getSubscribeProducts(ShopInfoList shopInfoList) {
        return shopInfoList.subscribeProducts;
    }

    public static List getSecKillProducts(ShopInfoList shopInfoList) {
        return shopInfoList.secKillProducts;
    }

    public static List getGroupProducts(ShopInfoList shopInfoList) {
        return shopInfoList.groupProducts;
    }

    public static List getProducts(ShopInfoList shopInfoList) {
        return shopInfoList.products;
    }

    /**
     * Returns one bean rather than a list, which is why the content section uses add instead of
     * addAll.
     */
    public static Content getShopContent(ShopInfoList shopInfoList) {
        return shopInfoList.content;
    }

    public static List getNearShops(ShopInfoList shopInfoList) {
        return shopInfoList.nearShops;
    }

    public static List getRelatedShops(ShopInfoList shopInfoList) {
        return shopInfoList.relatedShops;
    }

    /**
     * Used as both the single item and the entity of the online-buy section.
     */
    public static OnlineBuyBean getOnlineBuy(ShopInfoList shopInfoList) {
        return shopInfoList.onlineBuy;
    }

    public static Comment getComments(ShopInfoList shopInfoList) {
        return shopInfoList.comments;
    }

    /**
     * Adds the basic section with type as its index and basic as its entity. Its item list comes
     * from newSection and is always empty, so the BasicBean reaches readers only through the
     * entity.
     */
    private void addBasicSection(int type) {
        // newSection does not append, so this method adds the section to sections itself.
        BaseSectionBean<Entity> section = newSection();
        section.setIndex(type);
        section.setEntity(basic);
        sections.add(section);
    }

    /**
     * Items are the Comment's entries copied into a fresh list, and the Comment itself is the
     * section entity, so the per-comment rows travel with the overall star and flag. The caller
     * has already checked that getItems is non-null; a null list here would make addAll throw.
     */
    private void addCommentsSection() {
        addSection(SECTION_COMMENTS, new ArrayList<Entity>() {{
            addAll(getComments(ShopInfoList.this).getItems());
        }}).setEntity(comments);
    }

    /**
     * The OnlineBuyBean is both the only item and the section entity.
     */
    private void addOnlineBuySection() {
        addSection(SECTION_ONLINE_BUY, new ArrayList<Entity>() {{
            add(getOnlineBuy(ShopInfoList.this));
        }}).setEntity(onlineBuy);
    }

    /**
     * Creates a section whose getItems returns the given list instance, sets its index, appends it
     * to sections and returns it so callers can attach an entity. sections must be non-null before
     * this runs.
     */
    private BaseSectionBean<Entity> addSection(int sectionType, List<Entity> items) {
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                // The captured list itself is returned, so edits made through getItems show up in
                // later calls.
                return items;
            }
        };
        section.setIndex(sectionType);
        sections.add(section);
        return section;
    }

    /**
     * Unlike addSection, this does not append the section. Its getItems builds a new empty list on
     * every call, so anything added to a returned list is lost.
     */
    private BaseSectionBean<Entity> newSection() {
        return new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return new ArrayList<Entity>();
            }
        };
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public List<ShopRecommendBean> getRelatedShops() {
        return relatedShops;
    }

    public List<SecKillProductBean> getSecKillProducts() {
        return secKillProducts;
    }

    /**
     * Setters only replace fields. Sections that were already built keep their copied items and
     * their old entity references; only setDataFromJson creates sections.
     */
    public void setBasic(BasicBean basic) {
        this.basic = basic;
    }

    public void setSubscribeProducts(List<SubscribeProduct> subscribeProducts) {
        this.subscribeProducts = subscribeProducts;
    }

    public void setComments(Comment comments) {
        this.comments = comments;
    }

    public void setShopContent(Content content) {
        this.content = content;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public void setGroupProducts(List<GroupProductBean> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public void setNearShops(List<ShopRecommendBean> nearShops) {
        this.nearShops = nearShops;
    }

    public void setOnlineBuy(OnlineBuyBean onlineBuy) {
        this.onlineBuy = onlineBuy;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public void setRelatedShops(List<ShopRecommendBean> relatedShops) {
        this.relatedShops = relatedShops;
    }

    public void setSecKillProducts(List<SecKillProductBean> secKillProducts) {
        this.secKillProducts = secKillProducts;
    }

    /**
     * Creates the list on first use with room for eleven entries, the most setDataFromJson can
     * add. Callers therefore always get a non-null list, which is empty before parsing.
     */
    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        if (sections == null)
            sections = new ArrayList<>(11);
        return sections;
    }

    public BasicBean getBasic() {
        return basic;
    }

    @Override
    public void setDataFromJson(JSONObject lsJson) throws JSONException {
        super.setDataFromJson(lsJson);
        // An existing list, for example one already created by getChildData, is kept, and sections
        // are appended to it.
        if (sections == null)
            sections = new ArrayList<>();
        // A closed shop gets index 1 and an open one gets index 2; both carry the same BasicBean
        // as entity.
        if (basic != null) {
            if (basic.isClosed())
                addBasicSection(SECTION_BASIC_CLOSED);
            else
                addBasicSection(SECTION_BASIC_OPEN);
        }

        if (onlineBuy != null && onlineBuy.isVisible()) {
            addOnlineBuySection();
        }
        // Each anonymous ArrayList copies the source list when the section is built. Inserting at
        // 0 into the new empty list keeps the source order, and adding to or replacing the field's
        // list later does not change the section.
        if (coupons != null && !coupons.isEmpty()) {
            addSection(SECTION_COUPONS, new ArrayList<Entity>() {{
                addAll(0, getCoupons(ShopInfoList.this));
            }});
        }
        if (subscribeProducts != null && !subscribeProducts.isEmpty()) {
            addSection(SECTION_SUBSCRIBE_PRODUCTS, new ArrayList<Entity>() {{
                addAll(0, getSubscribeProducts(ShopInfoList.this));
            }});
        }
        if (secKillProducts != null && !secKillProducts.isEmpty()) {
            addSection(SECTION_SECKILL_PRODUCTS, new ArrayList<Entity>() {{
                addAll(0, getSecKillProducts(ShopInfoList.this));
            }});
        }
        if (groupProducts != null && !groupProducts.isEmpty()) {
            addSection(SECTION_GROUP_PRODUCTS, new ArrayList<Entity>() {{
                addAll(0, getGroupProducts(ShopInfoList.this));
            }});
        }
        if (products != null && !products.isEmpty()) {
            addSection(SECTION_PRODUCTS, new ArrayList<Entity>() {{
                addAll(0, getProducts(ShopInfoList.this));
            }});
        }
        // All four conditions are needed. Checking getItems for null before isEmpty avoids an
        // exception, and a visible Comment with no entries adds no section.
        if (comments != null && comments.isVisible() && comments.getItems() != null && !comments.getItems().isEmpty()) {
            addCommentsSection();
        }
        // Capacity 1, since the list holds only the Content bean.
        if (content != null) {
            addSection(SECTION_CONTENT, new ArrayList<Entity>(1) {{
                add(getShopContent(ShopInfoList.this));
            }});
        }
        // Nearby and related shops come last, as indexes 11 and 12.
        if (nearShops != null && !nearShops.isEmpty()) {
            addSection(SECTION_NEAR_SHOPS, new ArrayList<Entity>() {{
                addAll(0, getNearShops(ShopInfoList.this));
            }});
        }
        if (relatedShops != null && !relatedShops.isEmpty()) {
            addSection(SECTION_RELATED_SHOPS, new ArrayList<Entity>() {{
                addAll(0, getRelatedShops(ShopInfoList.this));
            }});
        }
    }

    public List<SubscribeProduct> getSubscribeProducts() {
        return subscribeProducts;
    }

    public Comment getComments() {
        return comments;
    }

    public Content getShopContent() {
        return content;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public List<GroupProductBean> getGroupProducts() {
        return groupProducts;
    }

    public List<ShopRecommendBean> getNearShops() {
        return nearShops;
    }

    public OnlineBuyBean getOnlineBuy() {
        return onlineBuy;
    }

    /**
     * 详情页面的布局类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShopInfoType {
    }


    /**
     * The shop's header data. closed, read from "is_close", chooses between SECTION_BASIC_CLOSED
     * and SECTION_BASIC_OPEN, and the close reason and recommend text are stored beside it.
     * Coordinates are held as strings, not numbers.
     */
    public static class BasicBean extends Entity {
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "business_hours")
        public String businessHours;
        @EntityDescribe(name = "longitude")
        public String longitude;
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "address")
        public String address;
        /**
         * These nested beans have their own "show" flags, but nothing in this class reads them.
         */
        @EntityDescribe(name = "notice")
        public NoticeBean notice;
        /**
         * pics and phones are string lists. phone is also present as a single string, and the code
         * does not link these fields.
         */
        @EntityDescribe(name = "pics")
        public List<String> pics;
        @EntityDescribe(name = "phones")
        public List<String> phones;
        @EntityDescribe(name = "is_close")
        public boolean closed;
        @EntityDescribe(name = "close_reason")
        public String closeReason;
        @EntityDescribe(name = "close_recommend_text")
        public String closeRecommendText;
        @EntityDescribe(name = "license")
        public License license;


        public String getAddress() {
            return address;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public String getCloseReason() {
            return closeReason;
        }

        public String getCloseRecommendText() {
            return closeRecommendText;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public License getLicense() {
            return license;
        }

        public String getLogo() {
            return logo;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getPhones() {
            return phones;
        }

        public List<String> getPics() {
            return pics;
        }

        public boolean isClosed() {
            return closed;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBusinessHours(String businessHours) {
            this.businessHours = businessHours;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public void setCloseRecommendText(String closeRecommendText) {
            this.closeRecommendText = closeRecommendText;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLicense(License license) {
            this.license = license;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        /**
         * A notice with a "show" flag and a title; visible is not consulted when sections are
         * built.
         */
        public static class NoticeBean extends Entity {
            @EntityDescribe(name = "show")
            public boolean visible;
            @EntityDescribe(name = "title")
            public String title;


            public boolean isVisible() {
                return visible;
            }

            public void setVisible(boolean visible) {
                this.visible = visible;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * A licence link with its own "show" flag, which section building also ignores.
         */
        public static class License extends Entity {
            @EntityDescribe(name = "show")
            public boolean visible;
            @EntityDescribe(name = "url")
            public String url;

            public String getUrl() {
                return url;
            }

            public boolean isVisible() {
                return visible;
            }

            public void setVisible(boolean visible) {
                this.visible = visible;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

    }

    /**
     * visible, read from "show", decides whether the online-buy section exists. title is read from
     * the "name" key, and rules uses the shared Rules type.
     */
    public static class OnlineBuyBean extends Entity {
        @EntityDescribe(name = "show")
        public boolean visible;
        @EntityDescribe(name = "name")
        public String title;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "rules")
        public List<Rules> rules;

        public List<Rules> getRules() {
            return rules;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setRules(List<Rules> rules) {
            this.rules = rules;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Coupon display fields are all strings, including price and limit, so no arithmetic is done
     * on them here.
     */
    public static class CouponsBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "range")
        public String range;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "limit")
        public String limit;

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * price1 maps to primaryPrice and price2 to secondaryPrice. productId is an int, and labels is
     * a string list read from "label_list".
     */
    public static class GroupProductBean extends Entity {
        @EntityDescribe(name = "product_id")
        public int productId;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "price1")
        public String primaryPrice;
        @EntityDescribe(name = "price2")
        public String secondaryPrice;
        @EntityDescribe(name = "label_list")
        public List<String> labels;


        public List<String> getLabels() {
            return labels;
        }

        public String getPic() {
            return pic;
        }

        public String getPrimaryPrice() {
            return primaryPrice;
        }

        public String getSecondaryPrice() {
            return secondaryPrice;
        }

        public String getTitle() {
            return title;
        }

        public int getProductId() {
            return productId;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrimaryPrice(String primaryPrice) {
            this.primaryPrice = primaryPrice;
        }

        public void setSecondaryPrice(String secondaryPrice) {
            this.secondaryPrice = secondaryPrice;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Uses the same price mapping as GroupProductBean and adds stock counts. total, sold and
     * surplus are each read from their own key, so getSurplus returns the parsed value and is not
     * derived: with total 10 and sold 3, it returns whatever "surplus" held, not 7.
     */
    public static class SecKillProductBean extends Entity {
        @EntityDescribe(name = "product_id")
        public int productId;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "price1")
        public String primaryPrice;
        @EntityDescribe(name = "price2")
        public String secondaryPrice;
        @EntityDescribe(name = "total")
        public int total;
        @EntityDescribe(name = "sold")
        public int sold;

        public String getPic() {
            return pic;
        }

        public String getPrimaryPrice() {
            return primaryPrice;
        }

        public String getSecondaryPrice() {
            return secondaryPrice;
        }

        public int getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public int getSold() {
            return sold;
        }

        public int getSurplus() {
            return surplus;
        }

        /**
         * Declared after its getter, but parsed from "surplus" like the other fields.
         */
        @EntityDescribe(name = "surplus")
        public int surplus;

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrimaryPrice(String primaryPrice) {
            this.primaryPrice = primaryPrice;
        }

        public void setSecondaryPrice(String secondaryPrice) {
            this.secondaryPrice = secondaryPrice;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setSold(int sold) {
            this.sold = sold;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }


    }

    /**
     * Here surplus is a string, unlike the int in SecKillProductBean, and this type has no price
     * fields.
     */
    public static class SubscribeProduct extends Entity {
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "surplus")
        public String surplus;
        @EntityDescribe(name = "time")
        public String time;

        public String getPic() {
            return pic;
        }

        public String getSurplus() {
            return surplus;
        }

        public String getTime() {
            return time;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * A plain product with the same price1/price2 mapping, but no id.
     */
    public static class ProductsBean extends Entity {
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "price1")
        public String primaryPrice;
        @EntityDescribe(name = "price2")
        public String secondaryPrice;

        public String getPic() {
            return pic;
        }

        public String getPrimaryPrice() {
            return primaryPrice;
        }

        public String getSecondaryPrice() {
            return secondaryPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setPrimaryPrice(String primaryPrice) {
            this.primaryPrice = primaryPrice;
        }

        public void setSecondaryPrice(String secondaryPrice) {
            this.secondaryPrice = secondaryPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * The rating block: star is the overall rating as a double, items holds the individual
     * comments from "list", and visible comes from "show". visible and items decide whether the
     * comments section exists, and the whole object becomes its entity.
     */
    public static class Comment extends Entity {
        @EntityDescribe(name = "list")
        public List<ListBean> items;
        @EntityDescribe(name = "star")
        public double star;

        public List<ListBean> getItems() {
            return items;
        }

        @EntityDescribe(name = "show")
        public boolean visible;


        public double getStar() {
            return star;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setItems(List<ListBean> items) {
            this.items = items;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setStar(double star) {
            this.star = star;
        }

        /**
         * A single comment entry. "head" maps to avatar and "xiaoqu" to community, and each entry
         * has its own double star.
         */
        public static class ListBean extends Entity {
            @EntityDescribe(name = "head")
            public String avatar;
            @EntityDescribe(name = "nickname")
            public String nickname;
            @EntityDescribe(name = "xiaoqu")
            public String community;
            @EntityDescribe(name = "content")
            public String content;
            @EntityDescribe(name = "star")
            public double star;
            @EntityDescribe(name = "time")
            public String time;


            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public double getStar() {
                return star;
            }

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public String getCommunity() {
                return community;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setStar(double star) {
                this.star = star;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setCommunity(String community) {
                this.community = community;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

    }

    /**
     * Holds only a url. Any non-null instance becomes the single item of the content section.
     */
    public static class Content extends Entity {
        @EntityDescribe(name = "url")
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
