/*
 * Builds a list entity of ProductRecommend items from a JSON array, one item per element, in array
 * order.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendList extends Entity {
        public List<ProductRecommend> products;

    public RecommendList(){};

    /**
     * An empty array gives an empty list rather than null.
     */
    public static RecommendList fromJsonArray(JSONArray jsonArray) throws JSONException{
        RecommendList list = new RecommendList();
        List<ProductRecommend> _list = new ArrayList<>();
        for(int i = 0;i<jsonArray.length();i++){
            // optJSONObject yields null for an element that is not a JSON object, and that null is
            // passed to ProductRecommend.fromJson unchanged.
            ProductRecommend recommend = ProductRecommend.fromJson(jsonArray.optJSONObject(i));
            _list.add(recommend);
        }
        list.setProducts(_list);
        return list;
    }

    public List<ProductRecommend> getProducts() {
        return products;
    }

    public void setProducts(List<ProductRecommend> products) {
        this.products = products;
    }
}
