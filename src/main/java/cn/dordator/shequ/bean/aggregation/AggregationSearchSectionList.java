/*
 * Turns a search response whose items array mixes typed groups into an ordered list of sections.
 * setDataFromJson reads each group's target, parses the group with the matching list class, copies
 * its children into a List<Entity> and appends a section with a fixed index, from 2 for
 * ask_question to 6 for event. getChildData returns those sections in the order the groups
 * arrived.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AggregationSearchSectionList extends ListEntityImpl<BaseSectionBean<Entity>> {

    /**
     * getChildData returns this list as it stands, so it is null before the first setDataFromJson
     * unless assigned elsewhere.
     */
    public List<BaseSectionBean<Entity>> sections;

    /**
     * Needs sections to be non-null, which setDataFromJson makes sure of before calling; it wraps
     * items in an anonymous BaseSectionBean whose getItems returns the captured list, sets the
     * index and appends the section.
     */
    private BaseSectionBean<Entity> addSection(int index, List<Entity> items) {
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

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return sections;
    }

    @Override
    public void setDataFromJson(JSONObject jsonObject) throws JSONException {
        // The base parse runs first, then the sections are rebuilt from this JSON alone.
        super.setDataFromJson(jsonObject);
        if (null == sections)
            sections = new ArrayList<>();
        // Clearing before the loop makes a second call replace the sections instead of adding to
        // them.
        sections.clear();
        // optJSONArray returns null when items is absent or not an array, and the method then ends
        // with no sections.
        JSONArray itemsJson = jsonObject.optJSONArray("items");
        if (null == itemsJson)
            return;
        int length = itemsJson.length();
        JSONObject jo;
        for (int i = 0; i < length; i++) {
            // getJSONObject and getString throw JSONException when an element is not an object or
            // has no target; the parse then stops and the sections added so far stay in the list.
            jo = itemsJson.getJSONObject(i);
            String type = jo.getString("target");
            // Targets are compared ignoring case; any other target adds no section, so targets
            // event, unknown and ask_question yield two sections with indexes 6 and 2, in that
            // order.
            if ("ask_question".equalsIgnoreCase(type)) {
                // The whole group object is handed to the list class, whose items field is bound
                // to the key items.
                final AggregationAskList aggregationAskList = new AggregationAskList();
                aggregationAskList.setDataFromJson(jo);
                // The copy puts the typed children into a List<Entity> so every section shares one
                // item type; it is made once, so later changes to the typed list do not reach the
                // section.
                final List<Entity> askItems = new ArrayList<Entity>() {{
                    addAll(aggregationAskList.getChildData());
                }};
                // The fixed index is the only thing set on the section besides its items:
                // ask_question 2, fuwu_product 3, fuwu_shop 4, discover_post 5 and event 6.
                addSection(2, askItems);
            } else if ("fuwu_product".equalsIgnoreCase(type)) {
                final AggregationProductList aggregationProductList = new AggregationProductList();
                aggregationProductList.setDataFromJson(jo);
                final List<Entity> productItems = new ArrayList<Entity>() {
                    {
                        addAll(aggregationProductList.getChildData());
                    }
                };
                addSection(3, productItems);
            } else if ("fuwu_shop".equalsIgnoreCase(type)) {
                final AggregationShopList aggregationShopList = new AggregationShopList();
                aggregationShopList.setDataFromJson(jo);
                final List<Entity> shopItems = new ArrayList<Entity>() {
                    {
                        addAll(aggregationShopList.getChildData());
                    }
                };
                addSection(4, shopItems);
            } else if ("discover_post".equalsIgnoreCase(type)) {
                final AggregationDiscoverList aggregationDiscoverList = new AggregationDiscoverList();
                aggregationDiscoverList.setDataFromJson(jo);
                final List<Entity> discoverItems = new ArrayList<Entity>() {
                    {
                        addAll(aggregationDiscoverList.getChildData());
                    }
                };
                addSection(5, discoverItems);
            } else if ("event".equalsIgnoreCase(type)) {
                final AggregationEventList aggregationEventList = new AggregationEventList();
                aggregationEventList.setDataFromJson(jo);
                final List<Entity> eventItems = new ArrayList<Entity>() {
                    {
                        addAll(aggregationEventList.getChildData());
                    }
                };
                addSection(6, eventItems);
            }
        }
    }
}
