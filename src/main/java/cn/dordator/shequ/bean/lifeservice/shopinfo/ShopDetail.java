/*
 * Holds the detail data of one shop, with each public field tagged by the key named in its
 * EntityDescribe annotation, and turns the loaded lists into an ordered list of typed sections for
 * display. buildSections calls one private add method per section kind, passing down one shared
 * list. Each method checks its own source lists, wraps the items in an anonymous BaseSectionBean
 * whose getItems returns them, stamps a SECTION_TYPE value with setIndex and appends the section.
 * The style field steers the layout: styles 2 and 3 switch the product section to type 10 and drop
 * the question section. The rest of the class is accessors over the same fields, plus a nested
 * holder for the current_user data.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskHelpBean;
import cn.dordator.shequ.bean.bargain.BargainProduct;
import cn.dordator.shequ.bean.homedecor.HomeDecorCase;
import cn.dordator.shequ.bean.homedecor.HomeDesignerBean;
import cn.dordator.shequ.bean.lifeservice.special.LifeProductInfo;
import cn.dordator.shequ.bean.lottery.LotteryProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The SECTION_TYPE constants are the values stamped on each built section with setIndex.
 * buildSections emits them in its own call order, not in numeric order, so type 13 comes first and
 * type 8 last.
 */
public class ShopDetail extends Entity {
    public static final int SECTION_TYPE_1 = 1;//商品section-营销
    public static final int SECTION_TYPE_2 = 2;//商品section
    public static final int SECTION_TYPE_3 = 3;//探店发现
    public static final int SECTION_TYPE_4 = 4;//商家情报
    public static final int SECTION_TYPE_5 = 5;//商家评论
    public static final int SECTION_TYPE_6 = 6;//咨询互助
    public static final int SECTION_TYPE_7 = 7;//推荐商家
    public static final int SECTION_TYPE_8 = 8;//空数据
    public static final int SECTION_TYPE_9 = 9;
    public static final int SECTION_TYPE_10 = 10;//工装商品section
    public static final int SECTION_TYPE_11 = 11;//工装案例section
    public static final int SECTION_TYPE_12 = 12;//工装设计师section
    public static final int SECTION_TYPE_13 = 13;//赠品

    @EntityDescribe(name = "can_share_to_ask_create")
    public boolean canShareToAskCreate;
    @EntityDescribe(name = "company_id")
    public int companyId;
    @EntityDescribe(name = "first_image")
    public String firstImage;
    @EntityDescribe(name = "name")
    public String name;
    /**
     * Stored as an int. isClose() treats only the value 1 as closed, so 0, 2 or -1 all read as
     * open.
     */
    @EntityDescribe(name = "is_close")
    public int isClose;
    @EntityDescribe(name = "shop_type")
    public String shopType;
    /**
     * Layout selector read by addProductSection, addAskQuestionSection and isStoreMode. The values
     * 2 and 3 are the only ones given special handling in this class.
     */
    @EntityDescribe(name = "style")
    public int style;
    @EntityDescribe(name = "case_num")
    public String caseNum;//案例总数
    @EntityDescribe(name = "designer_num")
    public String designerNum;//设计师总数
    @EntityDescribe(name = "address")
    public String address;
    @EntityDescribe(name = "distance_text")
    public String distanceText;
    /**
     * An int distance kept beside a ready-made text form. Nothing here derives either one from the
     * other.
     */
    @EntityDescribe(name = "distance")
    public int distance;
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "latitude")
    public String latitude;

    @EntityDescribe(name = "coupon_list")
    public List<LifeProductInfo.CouponBean> couponList;
    @EntityDescribe(name = "shop_active_label_list")
    public ShopActiveLabel shopActiveLabel;
    @EntityDescribe(name = "business_hours")
    public String businessHours;
    @EntityDescribe(name = "business_day")
    public String businessDay;
    @EntityDescribe(name = "trade_area_id")
    public int tradeAreaId;
    @EntityDescribe(name = "trade_area_name")
    public String tradeAreaName;

    @EntityDescribe(name = "current_user")
    public CurrentUserBean currentUser;
    @EntityDescribe(name = "score")
    public String score;
    @EntityDescribe(name = "stars")
    public int stars;
    @EntityDescribe(name = "total_branch_shop")
    public int totalBranchShop;
    @EntityDescribe(name = "total_unread_chat")
    public String totalUnreadChat;
    /**
     * Source of the type 4 section built in addNewsSection.
     */
    @EntityDescribe(name = "fuwu_shop_news_list")
    public List<ShopDetailPublish> newsList;
    @EntityDescribe(name = "discover_post_list")
    public List<ShopDetailDiscovery> discoverPostList;
    /**
     * Both comment lists carry the outDataName fuwu_shop_comment_list. addCommentSection merges
     * them into one section, with top comments first.
     */
    @EntityDescribe(name = "top_comment_list", outDataName = "fuwu_shop_comment_list")
    public List<ShopComment> topCommentList;
    @EntityDescribe(name = "items", outDataName = "fuwu_shop_comment_list")
    public List<ShopComment> commentList;
    /**
     * All six product lists carry the outDataName fuwu_product_list. productList alone feeds the
     * plain product section. The fight-group, bargain, lottery and coin-mall lists are merged into
     * the type 1 section.
     */
    @EntityDescribe(name = "product_list", outDataName = "fuwu_product_list")
    public List<ShopDetailProduct> productList;
    @EntityDescribe(name = "fight_group_product_list", outDataName = "fuwu_product_list")
    public List<ShopGroupProduct> fightGroupProductList;
    @EntityDescribe(name = "miaosha_product_list", outDataName = "fuwu_product_list")
    public List<ShopDetailSeckillProduct> miaoshaProductList;
    @EntityDescribe(name = "bargain_product_list", outDataName = "fuwu_product_list")
    public List<BargainProduct> bargainProductList;
    @EntityDescribe(name = "coin_mall_product_list", outDataName = "fuwu_product_list")
    public List<ShopDetailCoinProduct> coinMallProductList;

    @EntityDescribe(name = "lottery_product_list", outDataName = "fuwu_product_list")
    public List<LotteryProduct> lotteryProductList;
    @EntityDescribe(name = "images")
    public List<String> images;
    @EntityDescribe(name = "tags")
    public List<String> tags;
    @EntityDescribe(name = "phones")
    public List<String> phones;
    @EntityDescribe(name = "fuwu_ask_question_list")
    public List<AskHelpBean> askQuestionList;
    /**
     * Source of the type 7 section; it is skipped when null or empty.
     */
    @EntityDescribe(name = "recommend_shop_list")
    public List<RecommendShop> recommendShopList;

    @EntityDescribe(name = "share_title")
    public String shareTitle;
    @EntityDescribe(name = "share_pic")
    public String sharePic;
    @EntityDescribe(name = "share_content")
    public String shareContent;
    @EntityDescribe(name = "share_link")
    public String shareLink;
    @EntityDescribe(name = "share_url")
    public String shareUrl;
    @EntityDescribe(name = "foot_mark_url")
    public String footMarkUrl;//足迹地址
    @EntityDescribe(name = "share_type")
    public int shareType;

    @EntityDescribe(name = "my_chat_url")
    public String myChatUrl;
    @EntityDescribe(name = "shop_chat_url")
    public String shopChatUrl;
    /**
     * Read and written through both isCollected/setCollected and isCollect/setCollect, so either
     * pair sees the same value.
     */
    @EntityDescribe(name = "is_collect")
    public boolean isCollect;

    //工装
    @EntityDescribe(name = "album_image_num")
    public int albumImageNum;
    @EntityDescribe(name = "album_list")
    public List<String> albumList;
    /**
     * Feeds the type 11 section, which also carries this ShopDetail as its entity.
     */
    @EntityDescribe(name = "case_list")
    public List<HomeDecorCase> caseList;
    /**
     * Feeds the type 12 section, which also carries this ShopDetail as its entity.
     */
    @EntityDescribe(name = "designer_list")
    public List<HomeDesignerBean> designerList;


    /**
     * Only the first gift in this list reaches a section, as the entity of the type 13 section;
     * the remaining gifts stay only in this field.
     */
    @EntityDescribe(name = "fuwu_in_shop_gift_list")
    public List<FuwuInShopGiftListBean> fuwuInShopGiftList;

    /**
     * Returns the raw list type, so the double-brace ArrayList<Entity> initializers can addAll the
     * result without the compiler checking its element type against Entity. The result may be
     * null, so each caller checks the field before using it.
     */
    public static List productListOf(ShopDetail detail) {
        return detail.productList;
    }

    public static List discoverPostListOf(ShopDetail detail) {
        return detail.discoverPostList;
    }

    public static List newsListOf(ShopDetail detail) {
        return detail.newsList;
    }

    public static List askQuestionListOf(ShopDetail detail) {
        return detail.askQuestionList;
    }

    public static List recommendShopListOf(ShopDetail detail) {
        return detail.recommendShopList;
    }

    /**
     * Same raw-list pattern as productListOf, used by addCaseSection.
     */
    public static List caseListOf(ShopDetail detail) {
        return detail.caseList;
    }

    public static List designerListOf(ShopDetail detail) {
        return detail.designerList;
    }

    /**
     * Builds a new list on each call, so repeated calls do not pile up sections. Items are copied
     * by reference from the fields as they stand at call time. Call order sets display order:
     * gift, marketing products, products, cases, designers, discoveries, news, comments,
     * questions, recommended shops, then the empty section. Example: a style 1 shop with two
     * products and nothing else yields a type 2 section of two items, then a type 8 section.
     */
    public List<BaseSectionBean<Entity>> buildSections() {
        List<BaseSectionBean<Entity>> sections = new ArrayList<>();
        //商家礼品
        addGiftSection(sections);
        //生活营销
        addAggregateSection(sections);
        //商品列表
        addProductSection(sections);
        //商家案例
        addCaseSection(sections);
        //商家设计师
        addDesignerSection(sections);
        //探店发现
        addDiscoverSection(sections);
        //商家情报
        addNewsSection(sections);
        //商家评论
        addCommentSection(sections);
        //咨询互助
        addAskQuestionSection(sections);
        //推荐商家
        addRecommendSection(sections);
        //空SECTION
        addEmptySection(sections);
        // Never empty, because addEmptySection appends unconditionally. A shop with no data still
        // returns one type 8 section.
        return sections;
    }

    /**
     * Merges four marketing lists into one type 1 section in a fixed order: fight-group, bargain,
     * lottery, coin-mall. Null or empty lists are skipped, and with all four empty no section is
     * added. Example: two group items and three coin-mall items give one section of five items,
     * with the group items first.
     */
    private void addAggregateSection(List<BaseSectionBean<Entity>> sections) {
        // This local shadows the productList field inside the method; the field is not read or
        // changed here.
        List<Entity> productList = new ArrayList<>();
        if (fightGroupProductList != null && !fightGroupProductList.isEmpty()) {
            productList.addAll(fightGroupProductList);
        }
        if (bargainProductList != null && !bargainProductList.isEmpty()) {
            productList.addAll(bargainProductList);
        }
        if (lotteryProductList != null && !lotteryProductList.isEmpty()) {
            productList.addAll(lotteryProductList);
        }
        if (coinMallProductList != null && !coinMallProductList.isEmpty()) {
            productList.addAll(coinMallProductList);
        }
        if (!productList.isEmpty()) {
            addSection(sections, SECTION_TYPE_1, productList);
        }
    }

    /**
     * Skipped when productList is null or empty. It uses type 10 instead of 2 when style is 2 or
     * 3. Example: style 3 with four products yields one type 10 section holding those four items.
     */
    private void addProductSection(List<BaseSectionBean<Entity>> sections) {
        if (productList == null || productList.isEmpty()) {
            return;
        }
        int sectionType = SECTION_TYPE_2;
        if (style == 3 || style == 2) {
            sectionType = SECTION_TYPE_10;
        }
        // The double-brace list is an anonymous ArrayList subclass whose initializer copies the
        // current elements. Reassigning or editing the productList field afterwards does not reach
        // the built section. As an inner class, it also keeps a reference to this ShopDetail.
        addSection(sections, sectionType, new ArrayList<Entity>() {
            {
                addAll(productListOf(ShopDetail.this));
            }
        });
    }

    /**
     * Adds a type 3 section holding every discovery post, or nothing when the list is null or
     * empty.
     */
    private void addDiscoverSection(List<BaseSectionBean<Entity>> sections) {
        if (discoverPostList == null || discoverPostList.isEmpty()) {
            return;
        }
        addSection(sections, SECTION_TYPE_3, new ArrayList<Entity>() {
            {
                addAll(discoverPostListOf(ShopDetail.this));
            }
        });
    }

    /**
     * Adds a type 4 section holding every news item, or nothing when the list is null or empty.
     */
    private void addNewsSection(List<BaseSectionBean<Entity>> sections) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        addSection(sections, SECTION_TYPE_4, new ArrayList<Entity>() {
            {
                addAll(newsListOf(ShopDetail.this));
            }
        });
    }

    /**
     * Concatenates top comments, then regular comments, into one type 5 section. A comment present
     * in both lists appears twice. Example: two top comments and five others give a section of
     * seven, with the top two first. If both lists are null or empty, no section is added.
     */
    private void addCommentSection(List<BaseSectionBean<Entity>> sections) {
        List<ShopComment> comments = new ArrayList<>();
        if (topCommentList != null && !topCommentList.isEmpty()) {
            comments.addAll(this.topCommentList);
        }
        if (commentList != null && !commentList.isEmpty()) {
            comments.addAll(this.commentList);
        }
        if (!comments.isEmpty()) {
            addSection(sections, SECTION_TYPE_5, new ArrayList<Entity>() {
                {
                    addAll(comments);
                }
            });
        }
    }

    /**
     * Styles 2 and 3 never get this section, matching isStoreMode.
     */
    private void addAskQuestionSection(List<BaseSectionBean<Entity>> sections) {
        if (this.style == 2 || this.style == 3) {
            return;
        }
        // Only null is checked here. An empty but non-null list still adds a type 6 section with
        // no items.
        if (askQuestionList != null) {
            addSection(sections, SECTION_TYPE_6, new ArrayList<Entity>() {
                {
                    addAll(askQuestionListOf(ShopDetail.this));
                }
            });
        }
    }

    /**
     * Adds a type 7 section of recommended shops only when the list has at least one entry.
     */
    private void addRecommendSection(List<BaseSectionBean<Entity>> sections) {
        if (recommendShopList != null && !recommendShopList.isEmpty()) {
            addSection(sections, SECTION_TYPE_7, new ArrayList<Entity>() {
                {
                    addAll(recommendShopListOf(ShopDetail.this));
                }
            });
        }
    }

    /**
     * Appends a type 8 section unconditionally. Its item list stays empty, because the initializer
     * adds the contents of a new empty list.
     */
    private void addEmptySection(List<BaseSectionBean<Entity>> sections) {
        addSection(sections, SECTION_TYPE_8, new ArrayList<Entity>() {
            {
                addAll(new ArrayList<Entity>());
            }
        });
    }

    /**
     * Adds a type 11 section that carries this ShopDetail as its entity alongside the case items.
     * It is skipped when caseList is null or empty.
     */
    private void addCaseSection(List<BaseSectionBean<Entity>> sections) {
        if (caseList != null && !caseList.isEmpty()) {
            addSectionWithEntity(sections, SECTION_TYPE_11, ShopDetail.this, new ArrayList<Entity>() {
                {
                    addAll(caseListOf(ShopDetail.this));
                }
            });
        }
    }

    /**
     * Adds a type 12 section that carries this ShopDetail as its entity alongside the designer
     * items. It is skipped when designerList is null or empty.
     */
    private void addDesignerSection(List<BaseSectionBean<Entity>> sections) {
        if (designerList != null && !designerList.isEmpty()) {
            addSectionWithEntity(sections, SECTION_TYPE_12, ShopDetail.this, new ArrayList<Entity>() {
                {
                    addAll(designerListOf(ShopDetail.this));
                }
            });
        }
    }

    /**
     * Puts only the first gift into a section, as its entity, with an empty item list. Example:
     * three gifts yield one type 13 section whose entity is the first gift and whose getItems is
     * empty.
     */
    private void addGiftSection(List<BaseSectionBean<Entity>> sections) {
        List<FuwuInShopGiftListBean> giftList = getFuwuInShopGiftList();
        if (giftList != null && !giftList.isEmpty()) {
            addSectionWithEntity(sections, SECTION_TYPE_13, giftList.get(0), new ArrayList<>());
        }
    }

    /**
     * Builds an anonymous BaseSectionBean whose getItems returns the given list itself, not a
     * copy, sets its index to the section type and appends it. If sections is null, a local list
     * is made and lost on return, so the section is then reachable only through the return value.
     * buildSections always passes its own non-null list.
     */
    private BaseSectionBean<Entity> addSection(List<BaseSectionBean<Entity>> sections, int index, List<Entity> items) {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        section.setIndex(index);
        sections.add(section);
        return section;
    }

    /**
     * Works like addSection but also attaches entity through setEntity before setting the index.
     * The section types and the appending behaviour are the same.
     */
    private BaseSectionBean<Entity> addSectionWithEntity(List<BaseSectionBean<Entity>> sections, int index, Entity entity, List<Entity> items) {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        section.setEntity(entity);
        section.setIndex(index);
        sections.add(section);
        return section;
    }


    public String getTotalUnreadChat() {
        return totalUnreadChat;
    }

    public void setTotalUnreadChat(String totalUnreadChat) {
        this.totalUnreadChat = totalUnreadChat;
    }

    public CurrentUserBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(CurrentUserBean currentUser) {
        this.currentUser = currentUser;
    }

    public List<HomeDecorCase> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<HomeDecorCase> caseList) {
        this.caseList = caseList;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getCaseNum() {
        return caseNum;
    }

    public void setCaseNum(String caseNum) {
        this.caseNum = caseNum;
    }

    public String getDesignerNum() {
        return designerNum;
    }

    public void setDesignerNum(String designerNum) {
        this.designerNum = designerNum;
    }

    /**
     * Styles 2 and 3 are the store layout, as buildSections treats them.
     */
    public boolean isStoreMode() {
        return style == 2 || style == 3;
    }

    @EntityDescribe(name = "category")
    public String category;
    @EntityDescribe(name = "sub_category")
    public String subCategory;
    @EntityDescribe(name = "parent_shop_id")
    public int parentShopId;
    @EntityDescribe(name = "case_desc")
    public String caseDesc;
    @EntityDescribe(name = "share_mini_id")
    public String shareMiniId;
    @EntityDescribe(name = "share_mini_path")
    public String shareMiniPath;

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public int getParentShopId() {
        return parentShopId;
    }

    public String getCaseDesc() {
        return caseDesc;
    }

    public String getShareMiniId() {
        return shareMiniId;
    }

    public String getShareMiniPath() {
        return shareMiniPath;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<HomeDesignerBean> getDesignerList() {
        return designerList;
    }

    public void setDesignerList(List<HomeDesignerBean> designerList) {
        this.designerList = designerList;
    }

    public int getAlbumImageNum() {
        return albumImageNum;
    }

    public void setAlbumImageNum(int albumImageNum) {
        this.albumImageNum = albumImageNum;
    }

    public List<String> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    public ShopActiveLabel getShopActiveLabel() {
        return shopActiveLabel;
    }

    public void setShopActiveLabel(ShopActiveLabel shopActiveLabel) {
        this.shopActiveLabel = shopActiveLabel;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public int getTradeAreaId() {
        return tradeAreaId;
    }

    public void setTradeAreaId(int tradeAreaId) {
        this.tradeAreaId = tradeAreaId;
    }

    public String getTradeAreaName() {
        // Returns an empty string in place of null. The other string getters here pass null
        // through.
        return tradeAreaName == null ? "" : tradeAreaName;
    }

    public void setTradeAreaName(String tradeAreaName) {
        this.tradeAreaName = tradeAreaName;
    }

    public String getFootMarkUrl() {
        return footMarkUrl;
    }

    public void setFootMarkUrl(String footMarkUrl) {
        this.footMarkUrl = footMarkUrl;
    }

    public int getTotalBranchShop() {
        return totalBranchShop;
    }

    public void setTotalBranchShop(int totalBranchShop) {
        this.totalBranchShop = totalBranchShop;
    }

    /**
     * Accessor names for the product lists differ from the field names; for example,
     * getCoinMallProducts reads coinMallProductList. Search by field name when tracing where the
     * data is used.
     */
    public List<ShopDetailCoinProduct> getCoinMallProducts() {
        return coinMallProductList;
    }

    public void setCoinMallProducts(List<ShopDetailCoinProduct> coinMallProductList) {
        this.coinMallProductList = coinMallProductList;
    }

    public List<RecommendShop> getRecommendShops() {
        return recommendShopList;
    }

    public void setRecommendShops(List<RecommendShop> recommendShopList) {
        this.recommendShopList = recommendShopList;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getMyChatUrl() {
        return myChatUrl;
    }

    public void setMyChatUrl(String myChatUrl) {
        this.myChatUrl = myChatUrl;
    }

    public String getShopChatUrl() {
        return shopChatUrl;
    }

    public void setShopChatUrl(String shopChatUrl) {
        this.shopChatUrl = shopChatUrl;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public List<ShopComment> getTopComments() {
        return topCommentList;
    }

    public void setTopComments(List<ShopComment> topComments) {
        this.topCommentList = topComments;
    }

    public List<ShopComment> getComments() {
        return commentList;
    }

    public void setComments(List<ShopComment> comments) {
        this.commentList = comments;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isCollected() {
        return isCollect;
    }

    /**
     * Writes the same isCollect field as setCollect; the two setters are interchangeable.
     */
    public void setCollected(boolean isClosed) {
        this.isCollect = isClosed;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public List<LifeProductInfo.CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<LifeProductInfo.CouponBean> couponList) {
        this.couponList = couponList;
    }

    public List<LotteryProduct> getLotteryProducts() {
        return lotteryProductList;
    }

    public void setLotteryProducts(List<LotteryProduct> lotteryProductList) {
        this.lotteryProductList = lotteryProductList;
    }

    public List<BargainProduct> getBargainProducts() {
        return bargainProductList;
    }

    public void setBargainProducts(List<BargainProduct> bargainProductList) {
        this.bargainProductList = bargainProductList;
    }

    public List<ShopGroupProduct> getFightGroupProducts() {
        return fightGroupProductList;
    }

    public void setFightGroupProducts(List<ShopGroupProduct> fightGroupProductList) {
        this.fightGroupProductList = fightGroupProductList;
    }

    public List<ShopDetailSeckillProduct> getMiaoshaProducts() {
        return miaoshaProductList;
    }

    public void setMiaoshaProducts(List<ShopDetailSeckillProduct> miaoshaProductList) {
        this.miaoshaProductList = miaoshaProductList;
    }

    public List<AskHelpBean> getAskQuestions() {
        return askQuestionList;
    }

    public void setAskQuestions(List<AskHelpBean> askQuestionList) {
        this.askQuestionList = askQuestionList;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<ShopDetailPublish> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<ShopDetailPublish> newsList) {
        this.newsList = newsList;
    }

    public List<ShopDetailDiscovery> getDiscoverPostList() {
        return discoverPostList;
    }

    public void setDiscoverPostList(List<ShopDetailDiscovery> discoverPostList) {
        this.discoverPostList = discoverPostList;
    }

    public List<ShopDetailProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<ShopDetailProduct> productList) {
        this.productList = productList;
    }

    /**
     * Only the stored value 1 reads as closed. setClose writes back 1 or 0, so a stored 2 reads
     * false, and after setClose(false) it becomes 0.
     */
    public boolean isClose() {
        return isClose == 1;
    }

    public void setClose(boolean isClosed) {
        this.isClose = isClosed ? 1 : 0;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isCanShareToAskCreate() {
        return canShareToAskCreate;
    }

    public void setCanShareToAskCreate(boolean canShareToAskCreate) {
        this.canShareToAskCreate = canShareToAskCreate;
    }

    public List<FuwuInShopGiftListBean> getFuwuInShopGiftList() {
        return fuwuInShopGiftList;
    }

    public void setFuwuInShopGiftList(List<FuwuInShopGiftListBean> fuwuInShopGiftList) {
        this.fuwuInShopGiftList = fuwuInShopGiftList;
    }

    /**
     * Holds the current_user entry and is kept in the currentUser field. It is a plain holder with
     * getters and setters and no other logic. avatar and avatarUrl, and likewise phone and mobile,
     * are separate fields with separate keys; nothing here fills one from the other.
     */
    public static class CurrentUserBean extends Entity {
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "username")
        public String username;
        @EntityDescribe(name = "xiaoqu_id")
        public int xiaoquId;
        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;
        @EntityDescribe(name = "account")
        public String account;
        @EntityDescribe(name = "avatar_url")
        public String avatarUrl;
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "job_title")
        public String jobTitle;
        @EntityDescribe(name = "mobile")
        public String mobile;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getXiaoquId() {
            return xiaoquId;
        }

        public void setXiaoquId(int xiaoquId) {
            this.xiaoquId = xiaoquId;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
