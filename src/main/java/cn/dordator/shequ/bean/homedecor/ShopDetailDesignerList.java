/*
 * Turns a parsed list of designers into a flat, ordered list of display sections. setDataFromJson
 * runs the superclass parse first, then walks each designer and appends two sections. The first
 * holds the designer and a copy of its cases, tagged TYPE_SINGLE or TYPE_NORMAL by case count. The
 * second is a TYPE_MORE section with no items. getChildData hands that shared sections list to
 * callers, so the order in which designers arrive is the order of the sections.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailDesignerList extends ListEntityImpl<BaseSectionBean<Entity>> {
    @EntityDescribe(name = "items")
    public List<ShopDetailDesignerBean> designers;
    /**
     * Created lazily in setDataFromJson and never cleared there, so a second parse on the same
     * instance appends after the earlier sections. It is null until the first parse, which is also
     * what getChildData returns before then.
     */
    public List<BaseSectionBean<Entity>> sections;
    /**
     * Section kinds, stored through setIndex: TYPE_SINGLE when a designer has exactly one case,
     * TYPE_NORMAL for any other count, and TYPE_MORE for the trailing entry after each designer.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_MORE = 3;

    private BaseSectionBean<Entity> addSection(int index, final List<Entity> items) {
        BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        sectionBean.setIndex(index);
        sections.add(sectionBean);
        return sectionBean;
    }

    /**
     * Wraps entity and items in an anonymous section whose getItems returns the captured list
     * itself, then appends it. sections must already be non-null when this is called.
     */
    private void addEntrySection(int index, Entity entity, final List<Entity> items) {
        BaseSectionBean<Entity> sectionBean = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        sectionBean.setEntity(entity);
        sectionBean.setIndex(index);
        sections.add(sectionBean);
    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return sections;
    }


    @Override
    public void setDataFromJson(JSONObject obj) throws JSONException {
        // Runs first, so designers, which is tagged with the items key, is only read after the
        // superclass parse.
        super.setDataFromJson(obj);
        if (sections == null) {
            sections = new ArrayList<>();
        }
        if (this.designers != null && !this.designers.isEmpty()) {
            for (final ShopDetailDesignerList.ShopDetailDesignerBean designer : this.designers) {
                // A null case list is replaced with an empty one so the size check below cannot
                // throw; such a designer then falls to TYPE_NORMAL.
                if (designer.getCaseList() == null) {
                    designer.setCaseList(new ArrayList<HomeDecorCase>());
                }
                // Example: designers with 1 and 3 cases yield SINGLE, MORE, NORMAL, MORE in that
                // order, and zero cases also give NORMAL. The double-brace list copies the cases,
                // so later changes to caseList do not reach the section.
                if (designer.getCaseList().size() == 1) {
                    addEntrySection(TYPE_SINGLE, designer, new ArrayList<Entity>() {{
                        addAll(designer.getCaseList());
                    }});
                } else {
                    addEntrySection(TYPE_NORMAL, designer, new ArrayList<Entity>() {{
                        addAll(designer.getCaseList());
                    }});
                }
                addEntrySection(TYPE_MORE, designer, new ArrayList<Entity>());
            }
        }
    }

    public static class ShopDetailDesignerBean extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "cover_img")
        public String coverImg;
        @EntityDescribe(name = "corp_position")
        public String corpPosition;
        @EntityDescribe(name = "case_num")
        public String caseNum;
        @EntityDescribe(name = "case_list")
        public List<HomeDecorCase> caseList;

        public List<HomeDecorCase> getCaseList() {
            return caseList;
        }

        public String getCaseNum() {
            return caseNum;
        }

        public String getCorpPosition() {
            return corpPosition;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getName() {
            return name;
        }

        public void setCaseList(List<HomeDecorCase> caseList) {
            this.caseList = caseList;
        }

        public void setCaseNum(String caseNum) {
            this.caseNum = caseNum;
        }

        public void setCorpPosition(String corpPosition) {
            this.corpPosition = corpPosition;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
