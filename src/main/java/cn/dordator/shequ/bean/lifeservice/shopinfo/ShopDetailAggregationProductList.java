/*
 * Turns the product lists of one response into a fixed run of typed sections, held in childData
 * and returned by getChildData. setDataFromJson runs the inherited parsing first and makes sure
 * childData exists. It then appends a leading type 1 section, the merged marketing products as
 * type 2, the plain products as type 3, and a trailing type 4 section. The first and last sections
 * are added in every case with empty item lists; the middle two appear only when they have items.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.bargain.BargainProduct;
import cn.dordator.shequ.bean.lottery.LotteryProduct;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailAggregationProductList extends ListEntityImpl<BaseSectionBean<Entity>> {
    public static final int SECTION_TYPE_1 = 1;
    public static final int SECTION_TYPE_2 = 2;

    public static final int SECTION_TYPE_3 = 3;

    public static final int SECTION_TYPE_4 = 4;


    @EntityDescribe(name = "product_list")
    public List<ShopDetailProduct> productList;
    @EntityDescribe(name = "fight_group_product_list")
    public List<ShopGroupProduct> fightGroupProductList;


    @EntityDescribe(name = "miaosha_product_list")
    public List<ShopDetailSeckillProduct> miaoshaProductList;
    @EntityDescribe(name = "bargain_product_list")
    public List<BargainProduct> bargainProductList;
    @EntityDescribe(name = "coin_mall_product_list")
    public List<ShopDetailCoinProduct> coinMallProductList;
    @EntityDescribe(name = "lottery_product_list")
    public List<LotteryProduct> lotteryProductList;

    /**
     * Null until setDataFromJson runs, and addSection needs it non-null. It is never cleared, so a
     * second setDataFromJson call appends a second run of sections after the first.
     */
    public List<BaseSectionBean<Entity>> childData;

    public static List productListOf(ShopDetailAggregationProductList list) {
        return list.productList;
    }

    private void addTrailingSection() {
        addSection(SECTION_TYPE_4, new ArrayList<>());
    }

    private void addProductSection() {
        if (productList == null || productList.isEmpty()) {
            return;
        }
        addSection(SECTION_TYPE_3, new ArrayList<Entity>() {
            {
                addAll(productListOf(ShopDetailAggregationProductList.this));
            }
        });
    }

    private void addLeadingSection() {
        addSection(SECTION_TYPE_1, new ArrayList<Entity>());
    }

    /**
     * Uses the same merge order as the marketing section in ShopDetail: fight-group, bargain,
     * lottery, coin-mall. Example: one bargain and two lottery items give a type 2 section of
     * three items, with the bargain item first.
     */
    private void addMixedProductSection() {
        // This local shadows the productList field; the field is not touched here.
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
            addSection(SECTION_TYPE_2, productList);
        }
    }

    /**
     * getItems returns the passed list itself, not a copy.
     */
    private BaseSectionBean<Entity> addSection(int index, List<Entity> items) {
        BaseSectionBean<Entity> section = new BaseSectionBean<Entity>() {
            @Override
            public List<Entity> getItems() {
                return items;
            }
        };
        section.setIndex(index);
        childData.add(section);
        return section;
    }

    @Override
    public List<BaseSectionBean<Entity>> getChildData() {
        return childData;
    }

    @Override
    public void setDataFromJson(JSONObject obj) throws JSONException {
        // Runs before the section builders, which read the annotated list fields.
        super.setDataFromJson(obj);
        if (childData == null) {
            childData = new ArrayList<>();
        }
        //起始Section
        addLeadingSection();
        //营销商品
        addMixedProductSection();
        //商品列表
        addProductSection();
        //结束Section
        addTrailingSection();
    }
}
