/*
 * Parses a shop list response. The inherited setDataFromJson runs on the whole object first. Then
 * each object in the required "data" array becomes a ShopBean, is filled by its own
 * setDataFromJson and is appended to shops. getDatas2 hands that same list to the list base class,
 * so callers see the parsed shops directly. Repeated parses on one instance append to the list
 * rather than replace it.
 */
package cn.dordator.shequ.bean.fresh.shop;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList extends ListEntityImpl<ShopList.ShopBean> {
    public List<ShopBean> shops = new ArrayList<ShopBean>();

    public static class ShopBean extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "shop_product_avg")
        public double productAvg;
        @EntityDescribe(name = "shop_product_percent")
        public int productPercent;
        @EntityDescribe(name = "sold_amount")
        public int soldAmount;
        @EntityDescribe(name = "counpon_name")
        public String couponName;

        public String getCouponName() {
            return couponName;
        }

        public String getLogo() {
            return logo;
        }

        public double getProductAvg() {
            return productAvg;
        }

        public int getProductPercent() {
            return productPercent;
        }

        public String getName() {
            return name;
        }

        public int getSoldAmount() {
            return soldAmount;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setProductAvg(double productAvg) {
            this.productAvg = productAvg;
        }

        public void setProductPercent(int productPercent) {
            this.productPercent = productPercent;
        }

        public void setSoldAmount(int soldAmount) {
            this.soldAmount = soldAmount;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public List<ShopBean> getDatas2() {
        return shops;
    }

    @Override
    public void setDataFromJson(JSONObject jsonObject) throws JSONException {
        super.setDataFromJson(jsonObject);
        // getJSONArray throws JSONException when "data" is missing or is not an array, so such a
        // response fails the whole parse instead of giving an empty list.
        JSONArray array = jsonObject.getJSONArray("data");
        // Recreates the list if shops was set to null through the public field, since add would
        // otherwise fail.
        if (shops == null)
            shops = new ArrayList<ShopBean>();
        // One ShopBean is added per array element, so an empty "data" array leaves shops
        // unchanged.
        for (int i = 0; i < array.length(); i++) {
            ShopBean shop = new ShopBean();
            // Each element must be a JSON object, because getJSONObject throws otherwise.
            shop.setDataFromJson(array.getJSONObject(i));
            shops.add(shop);
        }
    }
}
