/*
 * Parses a JSON array into a list of recommended-product entries and serves it as the child data
 * of a ListEntityImpl. setDataFromJson fills the products list, which getChildData then returns.
 * Each entry is an Entity subclass holding four strings (market price, member price, picture and
 * name), and the prices are kept as text, not numbers.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailRecommendProductList extends ListEntityImpl<OrderDetailRecommendProductList.OrderDetailRecommendProduct> {

    /**
     * Stays null until setDataFromJson receives a non-null array.
     */
    public List<OrderDetailRecommendProduct> products;

    @Override
    public List<OrderDetailRecommendProduct> getChildData() {
        // Returns a fresh empty list while products is null, so callers never get null, but
        // anything added to that temporary list is lost.
        return products == null ? new ArrayList<OrderDetailRecommendProduct>() : products;
    }

    @Override
    public void setDataFromJson(JSONArray array) throws JSONException {

        if (array == null)
            return;

        if (products == null) {
            products = new ArrayList<>();
        }
        // Clearing before the loop makes each call replace the list instead of appending, so
        // parsing the same array twice still leaves one copy of each product.
        products.clear();

        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped: for [{...}, "x", {...}] the list ends with
            // two products.
            if (array.get(i) instanceof JSONObject) {
                OrderDetailRecommendProduct item = new OrderDetailRecommendProduct();
                item.setDataFromJson(array.getJSONObject(i));
                products.add(item);
            }
        }
    }

    static public class OrderDetailRecommendProduct extends Entity {
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "member_price")
        public String memberPrice;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "name")
        public String name;


        public String getMarketPrice() {
            return marketPrice;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public String getPic() {
            return pic;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getName() {
            return name;
        }

        public void setMemberPrice(String memberPrice) {
            this.memberPrice = memberPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
