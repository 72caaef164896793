/*
 * Builds the category tree from a JSON array: parseCates makes one ShopFristCate per element, and
 * each of those parses its own second-level children in turn.
 */
package cn.dordator.shequ.bean.shopcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 <code>ShopCateList</code>
 * 获取二级分类列表
 */
public class ShopCateList extends ListBaseBean<ShopCateList> {

    public ArrayList<ShopFristCate> cates;

    public ArrayList<ShopFristCate> getCates() {
        return cates;
    }

    public void setCates(ArrayList<ShopFristCate> cates) {
        this.cates = cates;
    }

    /**
     * A null array leaves cates exactly as it was; otherwise cates is replaced by a new list in
     * array order. Every element must be a JSON object, because optJSONObject gives null for
     * anything else and ShopFristCate.parseEntity reads from that value directly.
     */
    public ShopCateList parseCates(JSONArray array) throws NetRequestException, JSONException {
        if (array != null) {
            cates = new ArrayList<ShopFristCate>();
            for (int i = 0; i < array.length(); i++) {
                ShopFristCate cate = new ShopFristCate();
                cate.parseEntity(array.optJSONObject(i));
                cates.add(cate);
            }
        }
        return this;
    }

    @Override
    public ShopCateList parseEntity(JSONObject jsonObject) throws NetRequestException, JSONException {

        return null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
