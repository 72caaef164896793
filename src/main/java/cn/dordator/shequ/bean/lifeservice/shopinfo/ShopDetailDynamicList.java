/*
 * Builds the section list for a shop detail dynamics view from two parsed lists. setDataFromJson
 * first lets the superclass handle the JSON object, then appends a header section, a discovery
 * section, a publish section and a footer section in that fixed order; the middle two are skipped
 * when their list is null or empty. Each section is a BaseSectionBean whose index is one of the
 * TYPE_ constants and whose items are a fresh list, empty for header and footer. getChildData
 * hands that section list to the ListEntityImpl consumer.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailDynamicList extends ListEntityImpl<BaseSectionBean<Entity>> {

    /**
     * Stays null until setDataFromJson runs, so getChildData returns null before the first parse.
     */
    public List<BaseSectionBean<Entity>> sectionList;
    //指定 type类型
    public static final int TYPE_TOP = 1, TYPE_PUBLISH = 2, TYPE_DISCOVERY = 3, TYPE_BOTTOM = 4;

    /**
     * Read from the news_list key; its items end up in the TYPE_PUBLISH section.
     */
    @EntityDescribe(name = "news_list")
    public List<ShopDetailPublish> publishList;
    @EntityDescribe(name = "discover_list")
    public List<ShopDetailDiscovery> discoverList;

    //get 方法
    public static List getPublishList(ShopDetailDynamicList dymaicList) {
        return dymaicList.publishList;
    }

    public static List getDiscoverList(ShopDetailDynamicList dymaicList) {
        return dymaicList.discoverList;
    }

    private void addBottomSection() {
        addSection(TYPE_BOTTOM, new ArrayList<Entity>());
    }

    /**
     * The anonymous ArrayList subclass copies the current discoverList elements in its
     * initializer, so later changes to discoverList do not reach the section; it also keeps a
     * reference to this outer object.
     */
    private void addDiscoverSection() {
        if (discoverList != null && !discoverList.isEmpty()) {
            addSection(TYPE_DISCOVERY, new ArrayList<Entity>() {
                {
                    addAll(getDiscoverList(ShopDetailDynamicList.this));
                }
            });
        }
    }

    private void addPublishSection() {
        if (publishList != null && !publishList.isEmpty()) {
            addSection(TYPE_PUBLISH, new ArrayList<Entity>() {
                {
                    addAll(getPublishList(ShopDetailDynamicList.this));
                }
            });
        }
    }


    private void addTopSection() {
        // 添加头顶，这里我们不传递实际数据
        addSection(TYPE_TOP, new ArrayList<Entity>());
    }

    /**
     * 添加一个区组数据
     *
     * @param index 区组类型
     * @param items 数据
     * @return 添加的区组
     */
    private BaseSectionBean<Entity> addSection(int index, List<Entity> items) {
        // Returns the very list passed in, so the section shares that list with the caller of
        // addSection.
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };

        // 指定区组类型
        section.setIndex(index);
        sectionList.add(section);
        return section;
    }


    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return sectionList;
    }

    @Override
    public void setDataFromJson(JSONObject jsonObject) throws JSONException {
        super.setDataFromJson(jsonObject);
        if (sectionList == null) {
            sectionList = new ArrayList<>();
        }

        addTopSection();

        //发现
        addDiscoverSection();
        //发布
        addPublishSection();

        addBottomSection();
    }


}
