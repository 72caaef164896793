/*
 * Turns a recommendation page's JSON into an ordered list of display sections, each a
 * BaseSectionBean with an int index naming its kind and a list of items. setDataFromJson first
 * lets the superclass fill the annotated fields, then resets sections, always puts an empty-layout
 * section first and walks mobileFloorList.items in order, passing each object to one of the
 * add*Section helpers. Every helper goes through addSection, which appends to the shared sections
 * list, so that list must exist before any helper runs. Some sections carry their data as items,
 * others as an attached entity with an empty item list.
 */
package cn.dordator.shequ.bean.recommend;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.aggregation.MobileFloor;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {

    /**
     * Floor kinds 1 to 3 equal the value addMobileFloorSection computes as type / 100000 for floor
     * types 100000, 200000 and 300000.
     */
    public static final int SECTION_TYPE_FLOOR_ONE = 1;
    public static final int SECTION_TYPE_FLOOR_TWO = 2;
    public static final int SECTION_TYPE_FLOOR_THREE = 3;
    public static final int SECTION_TYPE_DAILY = 4; //每日推荐
    public static final int SECTION_TYPE_TOPIC = 5; //推荐专题
    /**
     * Indices from 100 up go to sections built here rather than derived from a floor type.
     */
    public static final int SECTION_TYPE_RECOMMEND_TYPE = 100; //推荐分类
    public static final int SECTION_TYPE_PRODUCT_GROUP = 101; //产品分组
    public static final int SECTION_TYPE_FLOOR_STYLE_FIVE = 102; //楼层五
    public static final int SECTION_TYPE_EMPTY = 103; //空布局


    @EntityDescribe(name = "recommend_zt")
    public List<RecommendTopic> recommendTopics;

    @EntityDescribe(name = "daily_recommendation")
    public DailyRecommend dailyRecommend;

    public List<RecommendTypeList.RecommendType> recommendTypes;

    /**
     * Rebuilt on each setDataFromJson call and null until the first one, so getChildData and
     * addSection depend on that call having run.
     */
    public List<BaseSectionBean<Entity>> sections;

    /**
     * Static accessor returning the given object's recommendTypes, which may be null.
     */
    public static List<RecommendTypeList.RecommendType> recommendTypesOf(RecommendSectionList recommendSectionList) {
        return recommendSectionList.recommendTypes;

    }


    /**
     * Copies recommendTypes into the section items; callers must make sure recommendTypes is
     * non-null, since addAll with a null collection throws NullPointerException.
     */
    private void addRecommendTypeSection() {
        addSection(SECTION_TYPE_RECOMMEND_TYPE, new ArrayList<Entity>() {
            {
                addAll(recommendTypesOf(RecommendSectionList.this));
            }
        });
    }

    /**
     * Adds a section only when there is at least one daily product; its items stay empty and the
     * DailyRecommend itself rides on the section entity.
     */
    private void addDailyRecommendSection() {
        if (dailyRecommend != null && dailyRecommend.getProducts() != null && !dailyRecommend.getProducts().isEmpty()) {
            addSection(SECTION_TYPE_DAILY, new ArrayList<Entity>()).setEntity(dailyRecommend);
        }

    }

    /**
     * Only floor types 100000, 200000 and 300000 produce a section, indexed by type / 100000; any
     * other type is dropped, and a missing room list becomes an empty one.
     */
    private void addMobileFloorSection(final MobileFloor mobileFloor) {
        if (mobileFloor.getType() == 100000 || mobileFloor.getType() == 200000 || mobileFloor.getType() == 300000) {
            List<MobileFloor.MobileFloorRoomBean> mobileFloorRooms = mobileFloor.getMobileFloorRoom();
            if (mobileFloorRooms == null) {
                mobileFloorRooms = new ArrayList<>();
            }

            // Type 200000 rooms are padded with blank rooms up to a multiple of five, e.g. 7 rooms
            // get 3 blanks to reach 10, while 0 or 5 rooms need none.
            if (mobileFloor.getType() / 100000 == 2) {
                while (mobileFloorRooms.size() % 5 != 0) {
                    mobileFloorRooms.add(new MobileFloor.MobileFloorRoomBean());
                }
            }
            final List<MobileFloor.MobileFloorRoomBean> mobileFloorRoomBeans = mobileFloorRooms;
            addSection(mobileFloor.getType() / 100000, new ArrayList<Entity>() {
                {
                    addAll(mobileFloorRoomBeans);
                }
            });
        }

    }

    /**
     * Style-five floors get an item list that is always empty; the parsed MobileFloor is attached
     * as the section entity instead.
     */
    private void addFloorStyleSection(MobileFloor mobileFloor) {
        addSection(SECTION_TYPE_FLOOR_STYLE_FIVE, new ArrayList<Entity>() {
            {
                List<MobileFloor.MobileFloorRoomBean> mobileFloorRooms = new ArrayList<>();
                addAll(mobileFloorRooms);
            }
        }).setEntity(mobileFloor);
    }

    /**
     * Skips a null group; otherwise the group's products become the items and the group is
     * attached as the entity, and since its getChildData never returns null the addAll cannot fail
     * on a missing product list.
     */
    private void addProductGroupSection(final RecommendProductGroupList recommendProductGroup) {
        if (recommendProductGroup == null) {
            return;
        }
        addSection(SECTION_TYPE_PRODUCT_GROUP, new ArrayList<Entity>() {
            {
                addAll(recommendProductGroup.getChildData());
            }
        }).setEntity(recommendProductGroup);
    }


    /**
     * Adds nothing when no topics were parsed; the section carries this whole object as its
     * entity, so the topics are reached through it rather than through the items.
     */
    private void addRecommendTopicSection() {
        if (recommendTopics == null || recommendTopics.isEmpty()) {
            return;
        }

        addSection(SECTION_TYPE_TOPIC, new ArrayList<Entity>()).setEntity(this);
    }

    /**
     * Section with no items and no entity; setDataFromJson always places it first.
     */
    private void addEmptySection() {
        addSection(SECTION_TYPE_EMPTY, new ArrayList<Entity>());
    }

    /**
     * Wraps the given list in an anonymous BaseSectionBean whose getItems returns that same list,
     * tags it with index, appends it to sections and returns it so callers can chain setEntity.
     */
    private BaseSectionBean<Entity> addSection(int index, final List<Entity> items) {

        BaseSectionBean<Entity> baseSectionBean = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        baseSectionBean.setIndex(index);
        sections.add(baseSectionBean);
        return baseSectionBean;
    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return sections;
    }

    public List<RecommendTopic> getRecommendTopics() {
        return recommendTopics;
    }

    public List<RecommendTypeList.RecommendType> getRecommendTypes() {
        return recommendTypes;
    }

    public void setRecommendTopics(List<RecommendTopic> recommendTopics) {
        this.recommendTopics = recommendTopics;
    }

    public void setRecommendTypes(List<RecommendTypeList.RecommendType> recommendTypes) {
        this.recommendTypes = recommendTypes;
    }

    /**
     * 解析数据并生成各 section
     */
    @Override
    public void setDataFromJson(JSONObject jsonObject) throws JSONException {
        // Must run first, because the daily recommendation and topic fields checked below are
        // expected to be filled by this call.
        super.setDataFromJson(jsonObject);
        if (sections == null) {
            sections = new ArrayList<>();
        }
        // Clearing makes a repeated parse replace the earlier sections instead of appending to
        // them.
        sections.clear();
        // A parse with no mobileFloorList, or one whose value is not a JSON object, ends with this
        // single empty section.
        addEmptySection();
        if (jsonObject.has("mobileFloorList")) {
            JSONObject mobileFloorListObj = jsonObject.optJSONObject("mobileFloorList");
            if (mobileFloorListObj == null) {
                return;
            }
            //解析 推荐分类模块数据
            if (mobileFloorListObj.has("ext_data")) {
                // The type list is parsed from ext_data and its children kept in recommendTypes
                // for the type section.
                RecommendTypeList recommendTypeList = new RecommendTypeList();
                JSONObject tableTitleListObj = mobileFloorListObj.optJSONObject("ext_data");
                if (tableTitleListObj != null) {
                    recommendTypeList.setDataFromJson(tableTitleListObj);
                    recommendTypes = recommendTypeList.getChildData();
                }
            }
            if (mobileFloorListObj.has("items")) {
                JSONArray itemsArray = mobileFloorListObj.optJSONArray("items");
                if (itemsArray != null) {
                    int itemsLen = itemsArray.length();
                    // Non-object entries are skipped; each object yields zero or more sections in
                    // array order.
                    for (int i = 0; i < itemsLen; i++) {
                        //解析 items 下 条目
                        if (itemsArray.get(i) instanceof JSONObject) {
                            // A "type" or "style" value that is not an int makes getInt throw
                            // JSONException, which leaves this method with only the sections built
                            // so far.
                            JSONObject itemObject = itemsArray.getJSONObject(i);
                            //每日推荐类型
                            if (itemObject.has("type") && itemObject.getInt("type") == 500000) {
                                // 添加每日推荐 Section

                                if (dailyRecommend != null) {
                                    // Each item of type 500000 adds, in order, the daily, topic
                                    // and type sections, then one product-group section per object
                                    // in its mobile_floor_room array; several such items repeat
                                    // this whole block.
                                    addDailyRecommendSection();
                                }

                                // 添加推荐专题

                                if (recommendTopics != null && !recommendTopics.isEmpty()) {
                                    addRecommendTopicSection();
                                }

                                // 添加推荐类型
                                if (recommendTypes != null) {
                                    // recommendTypes is null when ext_data was absent or not an
                                    // object, and then no type section is added.
                                    addRecommendTypeSection();
                                }

                                //该类型  mobile_floor_room 包含多个 需要单独解析添加section显示
                                JSONArray mobileFloorRoom = itemObject.optJSONArray("mobile_floor_room");
                                if (mobileFloorRoom != null) {
                                    int len = mobileFloorRoom.length();
                                    for (int j = 0; j < len; j++) {
                                        if (mobileFloorRoom.get(j) instanceof JSONObject) {
                                            // 产品推荐模块 分组
                                            RecommendProductGroupList productGroupList = new RecommendProductGroupList();
                                            // Each room object is parsed as a full product group
                                            // from its own JSON fields.
                                            productGroupList.setDataFromJson(mobileFloorRoom.getJSONObject(j));
                                            addProductGroupSection(productGroupList);
                                        }
                                    }
                                }

                            } else if (itemObject.has("style") && itemObject.getInt("style") == 5) {
                                //楼层样式5
                                addFloorStyleSection(JsonToEntity.populate(new MobileFloor(), itemObject));
                            } else {
                                //其他楼层模块
                                addMobileFloorSection(JsonToEntity.populate(new MobileFloor(), itemObject));
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * 推荐专题
     *
     */
    public static class RecommendTopic extends Entity {

        @EntityDescribe(name = "link_url")
        public String linkUrl;
        @EntityDescribe(name = "list_pic")
        public String listPic;

        public String getListPic() {
            return listPic;
        }

        public void setListPic(String listPic) {
            this.listPic = listPic;
        }

        /**
         * Overrides Entity's link accessors so they read and write this class's own linkUrl field.
         */
        @Override
        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * 每日推荐
     */
    public static class DailyRecommend extends Entity {
        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "product_list")
        public List<DailyProduct> products;

        public String getLink() {
            return link;
        }

        /**
         * May be null; addDailyRecommendSection checks for both null and empty before using it.
         */
        public List<DailyProduct> getProducts() {
            return products;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setProducts(List<DailyProduct> products) {
            this.products = products;
        }

        public static class DailyProduct extends Entity {

            @EntityDescribe(name = "name")
            public String name;
            @EntityDescribe(name = "pic")
            public String pic;
            @EntityDescribe(name = "price")
            public String price;
            /**
             * Plain booleans, so vip and haveSku read false when never set.
             */
            @EntityDescribe(name = "is_vip")
            public boolean vip;
            @EntityDescribe(name = "vip_price")
            public String vipPrice;
            @EntityDescribe(name = "have_sku")
            public boolean haveSku;

            public String getPic() {
                return pic;
            }

            public String getPrice() {
                return price;
            }

            public String getVipPrice() {
                return vipPrice;
            }

            public boolean isHaveSku() {
                return haveSku;
            }

            public String getName() {
                return name;
            }

            public boolean isVip() {
                return vip;
            }
            public void setHaveSku(boolean haveSku) {
                this.haveSku = haveSku;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }


            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setVipPrice(String vipPrice) {
                this.vipPrice = vipPrice;
            }
            public void setName(String name) {
                this.name = name;
            }
            /**
             * A nested holder for two behaviour strings; unlike its neighbours it does not extend
             * Entity.
             */
            public static class BehaviorTrackerBean {
                @EntityDescribe(name = "WanFuwuBundleEntityFuwuProduct@174263#v")
                public String productBehavior;
                @EntityDescribe(name = "WanFuwuBundleEntityFuwuShop@8897#v")
                public String shopBehavior;

                public String getProductBehavior() {
                    return productBehavior;
                }

                public String getShopBehavior() {
                    return shopBehavior;
                }

                public void setProductBehavior(String productBehavior) {
                    this.productBehavior = productBehavior;
                }

                public void setShopBehavior(String shopBehavior) {
                    this.shopBehavior = shopBehavior;
                }
            }
        }

    }

}
