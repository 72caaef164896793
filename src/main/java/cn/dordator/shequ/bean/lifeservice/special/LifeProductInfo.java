/*
 * Holds the parsed detail of one life-service product, along with the nested bean types for its
 * shop, coupon, picture and label parts, and builds display sections for a sectioned list. Each
 * annotated field is paired through EntityDescribe with the key it is filled from when the base
 * setDataFromJson runs; this class's override then makes sure childData exists. addOtherInfo then
 * takes a LifeProductOtherInfo and appends one BaseSectionBean for each part that has data,
 * tagging each with a SECTION_ constant through setIndex. childData is the shared state:
 * getChildData and setDataFromJson create it, and addSection writes into it, so one of them must
 * run before addOtherInfo.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.multisku.MultiSku;
import cn.dordator.shequ.bean.multisku.Sku;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type argument makes childData and getChildData hold sections whose items are plain Entity
 * objects, so beans of different types, such as a ContentBean and the other-info elements, can sit
 * in one list.
 */
public class LifeProductInfo extends ListEntityImpl<BaseSectionBean<Entity>> {
    /**
     * Tags handed to setIndex. addOtherInfo uses 11, 12, 15, 16 and 17 and never 13 or 14. A tag
     * is separate from a section's position, because childData keeps insertion order. For example,
     * when shops, comments and product content are all present, the product section tagged 11
     * comes third, after the sections tagged 12 and 17.
     */
    public static final int SECTION_PRODUCT = 11;
    public static final int SECTION_SHOP = 12;
    public static final int SECTION_TYPE_13 = 13;
    public static final int SECTION_TYPE_14 = 14;
    public static final int SECTION_SKU = 15;
    public static final int SECTION_COUPON = 16;
    public static final int SECTION_BASIC = 17;


    /**
     * addOtherInfo reads this field's content to build the SECTION_PRODUCT section. getProduct and
     * extractProduct both return this same reference.
     */
    @EntityDescribe(name = "product")
    public BasicBean product;
    @EntityDescribe(name = "multi_sku")
    public List<MultiSku> multiSku;
    @EntityDescribe(name = "sku_list")
    public List<Sku> skuList;
    @EntityDescribe(name = "coupon_list")
    public List<CouponBean> couponList;
    /**
     * A boolean here, while BasicBean reads is_vip into an int and LifeProductInfoList reads
     * user_is_vip into an int.
     */
    @EntityDescribe(name = "user_is_vip")
    public boolean userIsVip;
    @EntityDescribe(name = "chat_url")
    public String chatUrl;
    @EntityDescribe(name = "can_share_to_ask_create")
    public boolean canShareToAskCreate;

    /**
     * The sections built for display, in the order they were appended. It stays null until
     * getChildData or setDataFromJson creates it. addSection adds to it with no null check, so
     * addOtherInfo throws NullPointerException if neither of those ran first. It has no
     * EntityDescribe key and is public, so outside code can replace or change it between calls.
     */
    public List<BaseSectionBean<Entity>> childData;

    /**
     * Returns the same value as src.getProduct(), and a null src throws NullPointerException.
     * addOtherInfo calls it with LifeProductInfo.this from inside an anonymous list initializer,
     * where it reads the enclosing object's product field.
     */
    public static BasicBean extractProduct(LifeProductInfo src) {
        return src.product;
    }


    /**
     * Wraps items in an anonymous BaseSectionBean whose getItems returns the given list itself,
     * not a copy, so later changes to that list show through the section. The tag is set through
     * setIndex, the section is appended to the end of childData and is also returned. For example,
     * addSection(12, shops) when childData already holds two sections leaves a third section at
     * position 2 that carries index 12.
     */
    private BaseSectionBean<Entity> addSection(int tipe, final List<Entity> items) {
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {

                return items;
            }
        };
        section.setIndex(tipe);
        childData.add(section);
        return section;
    }

    /**
     * Builds a section with no tag whose getItems returns a new empty ArrayList on every call, so
     * anything added to one returned list is gone on the next call. Unlike addSection, it neither
     * calls setIndex nor adds to childData.
     */
    private BaseSectionBean<Entity> newEmptySection() {
        return new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {

                return new ArrayList<Entity>();
            }
        };
    }

    /**
     * Appends up to five sections in a fixed order: the shop verify list tagged SECTION_SHOP, the
     * shop's other products tagged SECTION_COUPON, the comments tagged SECTION_BASIC, the product
     * content tagged SECTION_PRODUCT, and the recommends tagged SECTION_SKU. A list part is
     * skipped when it is null or empty, and one element is enough for a section. Nothing is
     * cleared first, so calling this twice with the same otherInfo adds every section again.
     * otherInfo must not be null. For example, no shops, three comments, product content set and
     * no other parts gives two new sections, tagged 17 and then 11.
     */
    public void addOtherInfo(final LifeProductOtherInfo otherInfo) {
        // Null is checked before isEmpty, so a missing list is skipped instead of throwing.
        // Checking isEmpty as well keeps a section with no items out of childData.
        if (otherInfo.getShopVerifyList() != null && !otherInfo.getShopVerifyList().isEmpty()) {
            // The items go into a new anonymous ArrayList subclass, filled in its instance
            // initializer. Calling addAll at index 0 on an empty list is the same as appending, so
            // the source order is kept. The new list holds the elements and not the source list,
            // so later adds or removes on the other-info list do not reach this section.
            addSection(SECTION_SHOP, new ArrayList<Entity>() {
                {
                    addAll(0, otherInfo.getShopVerifyList());
                }
            });
        }
        if (otherInfo.getShopOtherProductList() != null && !otherInfo.getShopOtherProductList().isEmpty()) {
            // The shop's other products are tagged SECTION_COUPON (16). The tag comes from the
            // constant passed here, not from the element type, so code that reads the index has to
            // match this pairing.
            addSection(SECTION_COUPON, new ArrayList<Entity>() {
                {
                    addAll(0, otherInfo.getShopOtherProductList());
                }
            });
        }
        // Comments are tagged SECTION_BASIC (17) and come third in the order when shop and
        // other-product sections exist.
        if (otherInfo.getComments() != null && !otherInfo.getComments().isEmpty()) {
            addSection(SECTION_BASIC, new ArrayList<Entity>() {
                {
                    addAll(0, otherInfo.getComments());
                }
            });
        }
        // The product section is added only when product and its content are both non-null, which
        // keeps a null element out of the one-item list. Inside the initializer the content is
        // fetched again through extractProduct, which gives the same ContentBean that was just
        // checked.
        if (product != null && product.getContent() != null) {
            // A capacity of 1 matches the single ContentBean added here. The list can still grow
            // if a caller adds through getItems.
            addSection(SECTION_PRODUCT, new ArrayList<Entity>(1) {
                {
                    this.add(extractProduct(LifeProductInfo.this).getContent());
                }
            });
        }
        // Recommends are tagged SECTION_SKU (15) and are always appended last when present.
        if (otherInfo.getRecommends() != null && !otherInfo.getRecommends().isEmpty()) {
            addSection(SECTION_SKU, new ArrayList<Entity>() {
                {
                    addAll(0, otherInfo.getRecommends());
                }
            });
        }

    }

    /**
     * Creates childData on first use, so this never returns null. The 11 is only an initial
     * capacity, not a limit. The same list object comes back on each call, so a caller that holds
     * it sees the sections addOtherInfo appends later.
     */
    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        if (childData == null) {
            childData = new ArrayList<>(11);
        }
        return childData;
    }

    public BasicBean getProduct() {
        return product;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public List<MultiSku> getMultiSku() {
        return multiSku;
    }

    public List<Sku> getSkuList() {
        return skuList;
    }

    public boolean isUserIsVip() {
        return userIsVip;
    }

    public boolean isCanShareToAskCreate() {
        return canShareToAskCreate;
    }

    public void setProduct(BasicBean product) {
        this.product = product;
    }

    public void setCanShareToAskCreate(boolean canShareToAskCreate) {
        this.canShareToAskCreate = canShareToAskCreate;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    public void setMultiSku(List<MultiSku> multiSku) {
        this.multiSku = multiSku;
    }

    /**
     * The base class fills the keyed fields first, then childData is created if missing, so
     * addOtherInfo can be called straight after parsing. An existing childData is kept, so parsing
     * again into the same object leaves earlier sections in place. If the base call throws
     * JSONException, this method does not create childData.
     */
    @Override
    public void setDataFromJson(JSONObject obj) throws JSONException {
        super.setDataFromJson(obj);
        if (childData == null) {
            childData = new ArrayList<>();
        }
    }

    public void setSkuList(List<Sku> skuList) {
        this.skuList = skuList;
    }

    public void setUserIsVip(boolean userIsVip) {
        this.userIsVip = userIsVip;
    }

    /**
     * One other product of the same shop. Both prices are kept as strings from sell_price and
     * market_price, so no parsing or number formatting happens in this bean.
     */
    public static class ShopOtherProduct extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "sell_price")
        public String sellPrice;
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "cover_image")
        public String coverImage;

        public String getCoverImage() {
            return coverImage;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getName() {
            return name;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }
    }

    /**
     * Holds the same eight keys as ShopActiveLabelText, field for field. Apart from Entity the two
     * share no base type, so they can be told apart only by class, and a change to one is not
     * carried to the other.
     */
    public static class ShopActiveLabelImage extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "link_wcm")
        public String linkWcm;
        /**
         * link_app and app_link are separate keys, held in linkApp and appLink. Neither value is
         * derived from the other here.
         */
        @EntityDescribe(name = "link_app")
        public String linkApp;
        @EntityDescribe(name = "app_link")
        public String appLink;
        @EntityDescribe(name = "description")
        public String description;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "cover_pendant_image_url")
        public String coverPendantImageUrl;
        @EntityDescribe(name = "cover_image_url")
        public String coverImageUrl;

        public String getAppLink() {
            return appLink;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getCoverPendantImageUrl() {
            return coverPendantImageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkApp() {
            return linkApp;
        }

        public String getLinkWcm() {
            return linkWcm;
        }

        public String getLogo() {
            return logo;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public void setCoverPendantImageUrl(String coverPendantImageUrl) {
            this.coverPendantImageUrl = coverPendantImageUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLinkApp(String linkApp) {
            this.linkApp = linkApp;
        }

        public void setLinkWcm(String linkWcm) {
            this.linkWcm = linkWcm;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same field set and key names as ShopActiveLabelImage, so any field added or renamed in one
     * has to be matched in the other by hand.
     */
    public static class ShopActiveLabelText extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "link_wcm")
        public String linkWcm;
        @EntityDescribe(name = "link_app")
        public String linkApp;
        @EntityDescribe(name = "app_link")
        public String appLink;
        @EntityDescribe(name = "description")
        public String description;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "cover_pendant_image_url")
        public String coverPendantImageUrl;
        @EntityDescribe(name = "cover_image_url")
        public String coverImageUrl;

        public String getAppLink() {
            return appLink;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getCoverPendantImageUrl() {
            return coverPendantImageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkApp() {
            return linkApp;
        }

        public String getLinkWcm() {
            return linkWcm;
        }

        public String getLogo() {
            return logo;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public void setCoverPendantImageUrl(String coverPendantImageUrl) {
            this.coverPendantImageUrl = coverPendantImageUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLinkApp(String linkApp) {
            this.linkApp = linkApp;
        }

        public void setLinkWcm(String linkWcm) {
            this.linkWcm = linkWcm;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * A coupon entry reached through BasicBean.fuwuShequCoupons. The discount price and the
     * payable limit stay strings exactly as they are keyed, with no numeric checks.
     */
    public static class FuwuShequCoupon extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "discount_price")
        public String discountPrice;
        @EntityDescribe(name = "discount_total_user_payable_limit")
        public String discountTotalUserPayableLimit;
        @EntityDescribe(name = "label")
        public String label;

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getDiscountTotalUserPayableLimit() {
            return discountTotalUserPayableLimit;
        }

        public String getLabel() {
            return label;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public void setDiscountTotalUserPayableLimit(String discountTotalUserPayableLimit) {
            this.discountTotalUserPayableLimit = discountTotalUserPayableLimit;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * One shop entry with a display string in distance and an int in distanceSort kept beside it.
     * lat and lng are strings, so callers must parse them before any distance or map calculation.
     * It has a phones list but no single phone field, unlike ShopBean.
     */
    public static class ShopVerifyBean extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "cate")
        public int cate;
        @EntityDescribe(name = "distance_sort")
        public int distanceSort;
        @EntityDescribe(name = "lat")
        public String lat;
        @EntityDescribe(name = "lng")
        public String lng;
        @EntityDescribe(name = "phones")
        public List<String> phones;
        @EntityDescribe(name = "link")
        public String link;

        public String getLink() {
            return link;
        }

        public String getAddress() {
            return address;
        }

        public int getCate() {
            return cate;
        }

        public int getDistanceSort() {
            return distanceSort;
        }

        public String getLat() {
            return lat;
        }

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public String getLng() {
            return lng;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public void setDistanceSort(int distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A coupon in the outer couponList. btnStatus is an int read from btn_status, and
     * btnStatusName is its text, kept separately. STATUS_ONE to STATUS_THREE hold 1, 2 and 3. They
     * are static but not final, so any code can reassign them at runtime, and nothing in this
     * class compares btnStatus with them.
     */
    public static class CouponBean extends Entity {
        public static int STATUS_ONE = 1;
        public static int STATUS_TWO = 2;
        public static int STATUS_THREE = 3;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "desc")
        public String desc;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "limit_price")
        public String limitPrice;
        @EntityDescribe(name = "time_range")
        public String timeRange;
        /**
         * useLimit and receiveTimes are ints, so a missing key leaves them at 0 by Java's default
         * unless the parser assigns another value.
         */
        @EntityDescribe(name = "use_limit")
        public int useLimit;
        @EntityDescribe(name = "receive_times")
        public int receiveTimes;
        @EntityDescribe(name = "btn_status")
        public int btnStatus;
        @EntityDescribe(name = "btn_status_name")
        public String btnStatusName;
        @EntityDescribe(name = "limit_text")
        public String limitText;

        public int getBtnStatus() {
            return btnStatus;
        }

        public String getBtnStatusName() {
            return btnStatusName;
        }

        public String getDesc() {
            return desc;
        }

        public String getLimitPrice() {
            return limitPrice;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getLimitText() {
            return limitText;
        }

        public String getPrice() {
            return price;
        }

        public int getReceiveTimes() {
            return receiveTimes;
        }

        public String getTimeRange() {
            return timeRange;
        }

        public int getUseLimit() {
            return useLimit;
        }

        public void setBtnStatus(int btnStatus) {
            this.btnStatus = btnStatus;
        }

        public void setBtnStatusName(String btnStatusName) {
            this.btnStatusName = btnStatusName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLimitPrice(String limitPrice) {
            this.limitPrice = limitPrice;
        }

        public void setLimitText(String limitText) {
            this.limitText = limitText;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReceiveTimes(int receiveTimes) {
            this.receiveTimes = receiveTimes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public void setUseLimit(int useLimit) {
            this.useLimit = useLimit;
        }
    }


    /**
     * One detail entry for a service label. getLinkUrl and setLinkUrl override the Entity methods
     * and are backed by the link_url field, so code that reads a link through an Entity reference
     * gets this value.
     */
    public static class ServiceDetailListBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "intro")
        public String intro;
        @EntityDescribe(name = "link_name")
        public String linkName;
        @EntityDescribe(name = "link_url")
        public String linkUrl;

        public String getIntro() {
            return intro;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * A usage prompt: one label with a list of text lines under it. The show flag is only stored
     * here and is not applied to anything in this class.
     */
    public static class UsePromptBean extends Entity {
        @EntityDescribe(name = "label")
        public String label;
        @EntityDescribe(name = "show")
        public boolean show;
        @EntityDescribe(name = "text")
        public List<String> text;

        public String getLabel() {
            return label;
        }

        public List<String> getText() {
            return text;
        }

        public boolean isShow() {
            return show;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setText(List<String> text) {
            this.text = text;
        }
    }

    /**
     * Shop data with both a single phone string and a phones list, each read from its own key, and
     * nothing here keeps the two in step. license and notice are nested beans declared inside this
     * class.
     */
    public static class ShopBean extends Entity {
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
        @EntityDescribe(name = "license")
        public LicenseBean license;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "notice")
        public NoticeBean notice;
        /**
         * The isClose key is camelCase, unlike most keys here. The getter is isClose() and the
         * setter is setClose, so bean tools that derive names from accessors would call the
         * property close.
         */
        @EntityDescribe(name = "isClose")
        public boolean isClose;
        @EntityDescribe(name = "close_reason")
        public String closeReason;
        @EntityDescribe(name = "close_recommend_text")
        public String closeRecommendText;
        @EntityDescribe(name = "pics")
        public List<String> pics;
        @EntityDescribe(name = "phones")
        public List<String> phones;
        @EntityDescribe(name = "link")
        public String link;

        public String getLink() {
            return link;
        }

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

        public LicenseBean getLicense() {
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

        public boolean isClose() {
            return isClose;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBusinessHours(String businessHours) {
            this.businessHours = businessHours;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public void setCloseRecommendText(String closeRecommendText) {
            this.closeRecommendText = closeRecommendText;
        }

        public void setClose(boolean close) {
            isClose = close;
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

        public void setLicense(LicenseBean license) {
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
         * The shop notice: a show flag and a title. The bean does not check one against the other.
         */
        public static class NoticeBean extends Entity {
            @EntityDescribe(name = "show")
            public boolean show;
            @EntityDescribe(name = "title")
            public String title;

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * The shop license. url is stored whether or not show is true, so callers decide whether
         * to display it.
         */
        public static class LicenseBean extends Entity {
            @EntityDescribe(name = "show")
            public boolean show;
            @EntityDescribe(name = "url")
            public String url;

            public String getUrl() {
                return url;
            }

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * The core product data that the outer product field holds. Several field names differ from
     * their keys: price1 and price2 come from price1f and price2f, and vip from is_vip as an int.
     * content supplies the single item of the SECTION_PRODUCT section in addOtherInfo.
     */
    public static class BasicBean extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "price1f")
        public String price1;
        @EntityDescribe(name = "price2f")
        public String price2;
        @EntityDescribe(name = "soldAmount")
        public int soldAmount;
        @EntityDescribe(name = "pvs")
        public String pvs;
        @EntityDescribe(name = "details")
        public String details;
        @EntityDescribe(name = "status")
        public int status;
        /**
         * A list of picture entries, each with its own link and needLogin flag, as opposed to
         * ShopBean.pics, which holds plain strings.
         */
        @EntityDescribe(name = "pics")
        public List<PicsBean> pics;
        @EntityDescribe(name = "content")
        public ContentBean content;
        @EntityDescribe(name = "have_sku")
        public boolean haveSku;
        @EntityDescribe(name = "button_label")
        public String buttonLabel;
        @EntityDescribe(name = "can_not_buy_prompt")
        public String canNotBuyPrompt;
        @EntityDescribe(name = "app_share")
        public NetShareBean appShare;
        @EntityDescribe(name = "is_vip")
        public int vip;
        @EntityDescribe(name = "vip_price")
        public String vipPrice;
        @EntityDescribe(name = "vip_guide_text_new")
        public String vipGuideTextNew;
        @EntityDescribe(name = "vip_user_show_text")
        public String vipUserShowText;
        /**
         * A nested Distribution object. Its own setDistribution takes a boolean, while this
         * class's setDistribution takes the whole object; the two only share a name.
         */
        @EntityDescribe(name = "distribution")
        public Distribution distribution;
        @EntityDescribe(name = "fuwu_shequ_coupon")
        public List<FuwuShequCoupon> fuwuShequCoupons;
        @EntityDescribe(name = "label_list")
        public List<String> labelList;
        @EntityDescribe(name = "label_detail")
        public List<ServiceDetailListBean> labelDetail;
        @EntityDescribe(name = "rules")
        public List<String> rules;
        @EntityDescribe(name = "use_prompt")
        public List<UsePromptBean> usePrompt;

        public void setCanNotBuyPrompt(String canNotBuyPrompt) {
            this.canNotBuyPrompt = canNotBuyPrompt;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setDistribution(Distribution distribution) {
            this.distribution = distribution;
        }

        public void setFuwuShequCoupons(List<FuwuShequCoupon> fuwuShequCoupons) {
            this.fuwuShequCoupons = fuwuShequCoupons;
        }

        public void setHaveSku(boolean haveSku) {
            this.haveSku = haveSku;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setLabelList(List<String> labelList) {
            this.labelList = labelList;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        public void setPrice1(String price1) {
            this.price1 = price1;
        }

        public void setPrice2(String price2) {
            this.price2 = price2;
        }

        public void setPvs(String pvs) {
            this.pvs = pvs;
        }

        public void setRules(List<String> rules) {
            this.rules = rules;
        }

        public void setLabelDetail(List<ServiceDetailListBean> labelDetail) {
            this.labelDetail = labelDetail;
        }

        public void setAppShare(NetShareBean appShare) {
            this.appShare = appShare;
        }

        public void setSoldAmount(int soldAmount) {
            this.soldAmount = soldAmount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUsePrompt(List<UsePromptBean> usePrompt) {
            this.usePrompt = usePrompt;
        }

        public void setVipGuideTextNew(String vipGuideTextNew) {
            this.vipGuideTextNew = vipGuideTextNew;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public void setVipUserShowText(String vipUserShowText) {
            this.vipUserShowText = vipUserShowText;
        }

        public String getCanNotBuyPrompt() {
            return canNotBuyPrompt;
        }

        public ContentBean getContent() {
            return content;
        }

        public String getDetails() {
            return details;
        }

        public Distribution getDistribution() {
            return distribution;
        }

        public List<FuwuShequCoupon> getFuwuShequCoupons() {
            return fuwuShequCoupons;
        }

        public int getVip() {
            return vip;
        }

        public List<String> getLabelList() {
            return labelList;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }

        public String getPvs() {
            return pvs;
        }

        public List<String> getRules() {
            return rules;
        }

        public List<ServiceDetailListBean> getLabelDetail() {
            return labelDetail;
        }

        public NetShareBean getAppShare() {
            return appShare;
        }

        public int getSoldAmount() {
            return soldAmount;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public List<UsePromptBean> getUsePrompt() {
            return usePrompt;
        }

        public String getVipGuideTextNew() {
            return vipGuideTextNew;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public String getVipUserShowText() {
            return vipUserShowText;
        }

        public boolean isHaveSku() {
            return haveSku;
        }

        public void setButtonLabel(String buttonLabel) {
            this.buttonLabel = buttonLabel;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Distribution data for the product. commissionAmount is a string, and the log id, product
         * id and fenxiaoDecryptUid are ints, so values outside the int range cannot be held here.
         */
        public static class Distribution extends Entity {
            @EntityDescribe(name = "is_distribution")
            public boolean isDistribution;
            @EntityDescribe(name = "distribution_log_id")
            public int distributionLogId;
            @EntityDescribe(name = "commission_amount")
            public String commissionAmount;
            @EntityDescribe(name = "distribution_product_id")
            public int distributionProductId;
            @EntityDescribe(name = "fenxiao_decrypt_uid")
            public int fenxiaoDecryptUid;
            /**
             * shareContent is a camelCase key, like soldAmount and isClose elsewhere in this file.
             */
            @EntityDescribe(name = "shareContent")
            public String shareContent;

            public String getCommissionAmount() {
                return commissionAmount;
            }

            public int getDistributionLogId() {
                return distributionLogId;
            }

            public int getDistributionProductId() {
                return distributionProductId;
            }

            public int getFenxiaoDecryptUid() {
                return fenxiaoDecryptUid;
            }

            public String getShareContent() {
                return shareContent;
            }

            public boolean isDistribution() {
                return isDistribution;
            }

            public void setCommissionAmount(String commissionAmount) {
                this.commissionAmount = commissionAmount;
            }

            public void setDistributionLogId(int distributionLogId) {
                this.distributionLogId = distributionLogId;
            }

            public void setDistributionProductId(int distributionProductId) {
                this.distributionProductId = distributionProductId;
            }

            public void setFenxiaoDecryptUid(int fenxiaoDecryptUid) {
                this.fenxiaoDecryptUid = fenxiaoDecryptUid;
            }

            /**
             * Sets the isDistribution flag. Its name matches isDistribution() on this class, not
             * the field name itself.
             */
            public void setDistribution(boolean distribution) {
                isDistribution = distribution;
            }

            public void setShareContent(String shareContent) {
                this.shareContent = shareContent;
            }
        }


        /**
         * Holds only a url. addOtherInfo puts this object itself, not the url string, into the
         * product section, so section readers get a ContentBean.
         */
        public static class ContentBean extends Entity {

            @EntityDescribe(name = "url")
            public String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One picture entry for BasicBean.pics. type is a string and needLogin a boolean, and
         * neither is acted on in this bean.
         */
        public static class PicsBean extends Entity {
            @EntityDescribe(name = "cover_image_url")
            public String coverImageUrl;
            @EntityDescribe(name = "link")
            public String link;
            @EntityDescribe(name = "title")
            public String title;
            @EntityDescribe(name = "type")
            public String type;
            @EntityDescribe(name = "need_login")
            public boolean needLogin;

            public String getLink() {
                return link;
            }

            public String getCoverImageUrl() {
                return coverImageUrl;
            }

            public String getType() {
                return type;
            }

            public boolean isNeedLogin() {
                return needLogin;
            }

            public String getTitle() {
                return title;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setNeedLogin(boolean needLogin) {
                this.needLogin = needLogin;
            }

            public void setCoverImageUrl(String coverImageUrl) {
                this.coverImageUrl = coverImageUrl;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

}
