/*
 * Holds product detail under another set of keys, reusing LifeProductInfo's nested beans for the
 * basic, shop, prompt, detail and coupon parts, and offers a sectioned childData list as that
 * class does. Its setDataFromJson takes a JSONArray and only delegates, so childData is created
 * only by getChildData.
 */
package cn.dordator.shequ.bean.lifeservice.special;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.multisku.MultiSku;
import cn.dordator.shequ.bean.multisku.Sku;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LifeProductInfoList extends ListEntityImpl<BaseSectionBean<Entity>> {
    /**
     * SECTION_DETAIL and SECTION_SKU both equal 12, so a section's index alone cannot tell them
     * apart.
     */
    public static final int SECTION_HEADER = 1;
    public static final int SECTION_DETAIL = 12;
    public static final int SECTION_SKU = 12;


    @EntityDescribe(name = "basic")
    public LifeProductInfo.BasicBean basicInfo;
    @EntityDescribe(name = "shop")
    public LifeProductInfo.ShopBean shopInfo;
    @EntityDescribe(name = "use_prompt")
    public List<LifeProductInfo.UsePromptBean> usePrompts;
    @EntityDescribe(name = "rules")
    public List<String> rules;
    @EntityDescribe(name = "label_list")
    public List<String> labelList;
    @EntityDescribe(name = "service_detail_list")
    public List<LifeProductInfo.ServiceDetailListBean> serviceDetailList;
    @EntityDescribe(name = "multi_sku")
    public List<MultiSku> multiSku;
    /**
     * Read from the sku key, whereas LifeProductInfo reads its skuList from sku_list.
     */
    @EntityDescribe(name = "sku")
    public List<Sku> skuList;
    @EntityDescribe(name = "recommend")
    public List<ProductRecommendBean> recommendations;
    @EntityDescribe(name = "coupon_list")
    public List<LifeProductInfo.CouponBean> couponList;
    /**
     * An int here, not a boolean as in LifeProductInfo.
     */
    @EntityDescribe(name = "user_is_vip")
    public int userIsVip;

    public List<BaseSectionBean<Entity>> childData;


    /**
     * Works as in LifeProductInfo: it appends to childData with no null check, so getChildData
     * must run first.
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

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        if (childData == null) {
            childData = new ArrayList<>(11);
        }
        return childData;
    }

    @Override
    public void setDataFromJson(JSONArray array) throws JSONException {
        super.setDataFromJson(array);
    }
}
