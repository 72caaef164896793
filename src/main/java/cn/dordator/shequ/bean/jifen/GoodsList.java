/*
 * Holds a page of redeemable products parsed from a list response, keeping only the items that
 * have stock.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList extends ListBaseBean<GoodsList>{
    public ArrayList<Good> goods;

    public ArrayList<Good> getGoods() {
        return goods;
    }

    @Override
    public GoodsList parseEntity(JSONObject json) throws NetRequestException, JSONException {
        BaseBean.extractData(json);
        JSONArray response = parseList(json, "");
        this.goods = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            // Each element must be an object, because getJSONObject throws JSONException otherwise
            // and aborts the whole list.
            JSONObject product = response.getJSONObject(i);
            Good good = new Good();
            good.parseEntity(product);
            // Only products with stock above 0 are kept: stocks of 3, 0 and -1 leave one product.
            // A missing stock key reads as 0, so such items are dropped too.
            if (good.getStock() > 0) {
                this.goods.add(good);
            }
        }
        return this;
    }

    public void setGoods(ArrayList<Good> goods) {
        this.goods = goods;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
