/*
 * Parses a publish detail and turns its related products and coupons into sections for a list
 * view. setDataFromJson runs the parent parse, makes sure childData exists, then appends a product
 * section and a coupon section, each only when its list holds at least one element. Each section
 * wraps a copy of the list's element references and carries TYPE_PRODUCT or TYPE_COUPON through
 * setIndex, so a reader can tell the groups apart. The remaining fields (title, content, links,
 * shop summary, share info, delete flag) are plain values read through getters.
 */
package cn.dordator.shequ.bean.shop.publish;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档发布详情类，关联的商品和优惠券各作为一个分组
 */

public class ShopPublishDetailSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {

    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;

    @EntityDescribe(name = "content_link")
    public String contentLink;

    @EntityDescribe(name = "share_img")
    public String shareImg;

    /**
     * Summary of the shop behind the publish, using the nested FuwuShopBean below.
     */
    @EntityDescribe(name = "fuwu_shop")
    public FuwuShopBean fuwuShop;

    @EntityDescribe(name = "has_cover_image")
    public boolean hasCoverImage;

    /**
     * Source list for the product section; setDataFromJson reads it only after the parent parse
     * has run.
     */
    @EntityDescribe(name = "relation_product")
    public List<ShopPublishProduct> relationProduct;

    /**
     * Source list for the coupon section, handled the same way as relationProduct.
     */
    @EntityDescribe(name = "relation_coupon")
    public List<ShopPublishCouponBean> relationCoupon;

    @EntityDescribe(name = "share_info")
    public NetShareBean shareInfo;

    /**
     * Kept as the int read from is_delete, not as a boolean.
     */
    @EntityDescribe(name = "is_delete")
    public int delete;

    /**
     * Built sections in the order they were appended; null until getChildData or setDataFromJson
     * creates it.
     */
    public List<BaseSectionBean<Entity>> childData;

    /**
     * Hands back the coupon list itself, with no copy, as a raw List; null if the field was never
     * set.
     */
    public static List couponsOf(ShopPublishDetailSectionList bean) {
        return bean.relationCoupon;
    }

    public static List productsOf(ShopPublishDetailSectionList bean) {
        return bean.relationProduct;
    }

    /**
     * Passed to setIndex on each section, so a coupon group reads 1 and a product group reads 2.
     */
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_PRODUCT = 2;

    /**
     * Null or empty lists add nothing, so no empty coupon group appears; inside the double-brace
     * ArrayList, this means the new list, hence the qualified outer this.
     */
    private void addCouponSection() {
        if (relationCoupon != null && !relationCoupon.isEmpty()) {
            // addAll copies the element references into the new list, so later changes to
            // relationCoupon do not reach the built section.
            addSection(TYPE_COUPON, new ArrayList<Entity>() {{
                addAll(couponsOf(ShopPublishDetailSectionList.this));
            }});
        }
    }

    /**
     * Same pattern as addCouponSection, for products under TYPE_PRODUCT.
     */
    private void addProductSection() {
        if (relationProduct != null && !relationProduct.isEmpty()) {
            addSection(TYPE_PRODUCT, new ArrayList<Entity>() {{
                addAll(productsOf(ShopPublishDetailSectionList.this));
            }});
        }
    }

    /**
     * Wraps the list in an anonymous BaseSectionBean whose getItems returns it, tags the section
     * with the type and appends it; childData must already be non-null here or the add throws
     * NullPointerException.
     */
    private BaseSectionBean<Entity> addSection(int type, List<Entity> items) {
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        section.setIndex(type);
        childData.add(section);
        return section;
    }

    /**
     * Creates the list on first use, so callers never receive null.
     */
    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        if (childData == null) {
            childData = new ArrayList<BaseSectionBean<Entity>>();

        }
        return childData;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getContentLink() {
        return contentLink;
    }

    public FuwuShopBean getFuwuShop() {
        return fuwuShop;
    }

    public int getDelete() {
        return delete;
    }

    public List<ShopPublishCouponBean> getRelationCoupon() {
        return relationCoupon;
    }

    public List<ShopPublishProduct> getRelationProduct() {
        return relationProduct;
    }

    public String getShareImg() {
        return shareImg;
    }

    public NetShareBean getShareInfo() {
        return shareInfo;
    }

    public boolean isHasCoverImage() {
        return hasCoverImage;
    }

    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    public void setFuwuShop(FuwuShopBean fuwuShop) {
        this.fuwuShop = fuwuShop;
    }

    public void setHasCoverImage(boolean hasCoverImage) {
        this.hasCoverImage = hasCoverImage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Products go in before coupons: with 2 products and 3 coupons, childData ends up as a section
     * of index 2 with 2 items, then a section of index 1 with 3 items. childData is not cleared,
     * so a second call appends another pair after the first.
     */
    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        super.setDataFromJson(json);
        // addSection adds to childData directly, so the list has to exist before either builder
        // runs.
        if (childData == null) {
            childData = new ArrayList<BaseSectionBean<Entity>>();
        }

        addProductSection();
        addCouponSection();
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setDelete(int delete) {
        this.delete = delete;
    }

    public void setRelationCoupon(List<ShopPublishCouponBean> relationCoupon) {
        this.relationCoupon = relationCoupon;
    }

    public void setRelationProduct(List<ShopPublishProduct> relationProduct) {
        this.relationProduct = relationProduct;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareInfo(NetShareBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Details of the shop behind the publish: logo, name, address, trade area, category, follow
     * state and count, and phone numbers.
     */
    public static class FuwuShopBean extends Entity {
        /**
         * 服务商的logo
         */
        @EntityDescribe(name = "logo")
        public String logo;
        /**
         * 服务商名称
         */
        @EntityDescribe(name = "name")
        public String name;

        /**
         * 地址
         */
        @EntityDescribe(name = "address")
        public String address;

        /**
         * 商圈
         */
        @EntityDescribe(name = "treade_area")
        public String tradeArea;

        /**
         * 服务商 分类
         */


        @EntityDescribe(name = "category")
        public String category;

        /**
         * Whether the current viewer follows the shop; the number of followers is held separately
         * in followNum.
         */
        @EntityDescribe(name = "is_followed")
        public boolean followed;

        /**
         * 关注数量
         */
        @EntityDescribe(name = "follow_num")
        public int followNum;
        /**
         * 电话号码
         */

        @EntityDescribe(name = "phones")
        public List<String> phones;

        public String getAddress() {
            return address;
        }

        public String getCategory() {
            return category;
        }

        public int getFollowNum() {
            return followNum;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getTradeArea() {
            return tradeArea;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setFollowNum(int followNum) {
            this.followNum = followNum;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setTradeArea(String tradeArea) {
            this.tradeArea = tradeArea;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
