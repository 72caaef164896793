/*
 * Turns a parsed aggregation response into an ordered list of typed sections for display. After
 * super.setDataFromJson has run, setDataFromJson calls the add*Section builders in a fixed order.
 * Each builder copies its source list into a BaseSectionBean, sets the bean's index to a type
 * constant and appends it to the shared childData list. getChildData returns that list. Mobile
 * floors can add several sections, one per accepted floor, while every other source adds at most
 * one.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AggregationSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {

    /**
     * Section type codes that addSection stores through setIndex. Codes 1 to 3 come from a floor
     * type divided by 100000, and codes of 100 and up come from the fixed builders.
     */
    public static final int TYPE_FIRST_ROW = 0;
    public static final int TYPE_SECOND_ROW = 1;
    public static final int TYPE_THIRD_ROW = 2;
    public static final int TYPE_FOURTH_ROW = 3;
    public static final int TYPE_EMPTY = 100;
    public static final int TYPE_ROOM_LIST = 101;
    public static final int TYPE_ROOM_GRID = 102;
    public static final int TYPE_ASK_QUESTION = 103;
    public static final int TYPE_PRODUCT = 104;
    public static final int TYPE_DISCOVER_POST = 105;
    public static final int TYPE_EVENT = 106;

    /**
     * Source lists for the sections. A builder skips its list only when the list is null.
     */
    @EntityDescribe(name = "items", outDataName = "mobileFloorList")
    public List<MobileFloor> mobileFloors;
    @EntityDescribe(name = "discoverPostList")
    public List<DiscoverPost> discoverPosts;
    @EntityDescribe(name = "eventList")
    public List<AggregationEvent> events;
    @EntityDescribe(name = "askQuestionList")
    public List<AggregationAsk> askQuestions;
    @EntityDescribe(name = "fuwuProductList")
    public List<AggregationProduct> fuwuProducts;

    /**
     * Sections in build order. The list is created in setDataFromJson, so addSection cannot run
     * before that method.
     */
    public List<BaseSectionBean<Entity>> childData;

    /**
     * These static accessors return the raw field, null included, and the builders call them only
     * after their own null check.
     */
    public static List getAskQuestionList(AggregationSectionList sectionList) {
        return sectionList.askQuestions;
    }

    public static List getFuwuProductList(AggregationSectionList sectionList) {
        return sectionList.fuwuProducts;
    }

    public static List getDiscoverPostList(AggregationSectionList sectionList) {
        return sectionList.discoverPosts;
    }

    public static List getEventList(AggregationSectionList sectionList) {
        return sectionList.events;
    }

    /**
     * A non-null but empty list still adds a section with zero items. Only null skips the section.
     */
    private void addAskQuestionSection() {
        if (this.askQuestions != null) {
            // The anonymous ArrayList copies the elements in its initializer, so later changes to
            // askQuestions do not change this section's list.
            addSection(TYPE_ASK_QUESTION, new ArrayList<Entity>() {
                {
                    addAll(getAskQuestionList(AggregationSectionList.this));
                }
            });
        }
    }

    /**
     * Added on every parse with no items, so it always sits between the floor sections and the
     * remaining sections.
     */
    private void addEmptySection() {
        addSection(TYPE_EMPTY, new ArrayList<Entity>());
    }


    private void addDiscoverPostSection() {
        if (this.discoverPosts != null) {
            addSection(TYPE_DISCOVER_POST, new ArrayList<Entity>() {
                {
                    addAll(getDiscoverPostList(AggregationSectionList.this));
                }
            });
        }
    }

    private void addEventSection() {
        if (this.events != null) {
            addSection(TYPE_EVENT, new ArrayList<Entity>() {
                {
                    addAll(getEventList(AggregationSectionList.this));
                }
            });
        }
    }

    /**
     * Adds one section per floor whose type is exactly 100000, 200000 or 300000, keeping the
     * floors' list order. Floors with any other type are skipped.
     */
    private void addMobileFloorSections() {
        if (this.mobileFloors != null) {
            int count = this.mobileFloors.size();
            for (int i = 0; i < count; i++) {
                final MobileFloor mobileFloor = this.mobileFloors.get(i);
                if (mobileFloor.getType() == 100000 || mobileFloor.getType() == 200000 || mobileFloor.getType() == 300000) {
                    // A null room list becomes a new empty list. A non-null list is used as is, so
                    // the padding below adds to the floor's own list.
                    final List<MobileFloor.MobileFloorRoomBean> items = mobileFloor.getMobileFloorRoom() == null ? new ArrayList<MobileFloor.MobileFloorRoomBean>() : mobileFloor.getMobileFloorRoom();

                    //服务分类 每行最多5个
                    if (mobileFloor.getType() / 100000 == 2) {
                        // Pads to a multiple of five with default beans. For example, 7 rooms
                        // become 10 by adding 3, and an empty list stays empty because 0 % 5 is 0.
                        while (items.size() % 5 != 0) {
                            items.add(new MobileFloor.MobileFloorRoomBean());
                        }
                    }

                    // Integer division maps 100000, 200000 and 300000 to 1, 2 and 3, which equal
                    // TYPE_SECOND_ROW, TYPE_THIRD_ROW and TYPE_FOURTH_ROW.
                    addSection(mobileFloor.getType() / 100000, new ArrayList<Entity>() {
                        {
                            addAll(items);
                        }
                    });
                }
            }
        }
    }

    private void addProductSection() {
        if (this.fuwuProducts != null) {
            addSection(TYPE_PRODUCT, new ArrayList<Entity>() {
                {
                    addAll(getFuwuProductList(AggregationSectionList.this));
                }
            });
        }
    }

    /**
     * Wraps items in an anonymous section whose getItems returns that same list, stores type as
     * the index and appends the section to childData. The builders ignore the returned bean.
     */
    private BaseSectionBean<Entity> addSection(int type, List<Entity> items) {
        BaseSectionBean<Entity> result = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };

        result.setIndex(type);
        childData.add(result);
        return result;

    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return this.childData;
    }


    @Override
    public void setDataFromJson(JSONObject jjson) throws JSONException {

        // The builders below read the annotated fields, so they must run after the parent parse.
        super.setDataFromJson(jjson);
        // An existing list is reused, so a second call appends another full set of sections after
        // the first one.
        if (this.childData == null)
            this.childData = new ArrayList<>();
        // The order of these calls sets the section order: floors, then the empty section, then
        // ask, product, discover post and event.
        addMobileFloorSections();
        addEmptySection();
        addAskQuestionSection();
        addProductSection();
        addDiscoverPostSection();
        addEventSection();
    }
}
