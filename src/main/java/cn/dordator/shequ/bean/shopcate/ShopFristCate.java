/*
 * Parses one first-level category from a JSON object, setting its name, id and sort index, and
 * turning the nested children array into ShopSecondCate entries.
 */
package cn.dordator.shequ.bean.shopcate;

import cn.dordator.shequ.bean.ListBaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 <code>ShopFristCate</code>
 * 获取一级分类列表
 */
public class ShopFristCate extends ListBaseBean<ShopFristCate> {

    public String name;
    /**
     * 排序和标记
     */
    public int index;

    public ArrayList<ShopSecondCate> children;

    public String getName() {
        return name;
    }

    /**
     * 排序和标记
     */
    public int getIndex() {
        return index;
    }

    public ArrayList<ShopSecondCate> getChildren() {
        return children;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Missing keys fall back to the optString and optInt defaults, an empty string and 0. children
     * is always replaced with a new list, so {"name":"A","id":3} leaves an empty, non-null list
     * and index 0.
     */
    @Override
    public ShopFristCate parseEntity(JSONObject cate) throws NetRequestException, JSONException {
        this.name = cate.optString("name");
        this.id = cate.optInt("id");

        /**
         * 将标签和排序放入实体
         */
        this.index = cate.optInt("index");
        JSONArray array = cate.optJSONArray("children");
        // Created before the null check, so a parse never leaves an older children list in place.
        children = new ArrayList<ShopSecondCate>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ShopSecondCate secondCate = new ShopSecondCate();
                secondCate.parseEntity(array.optJSONObject(i));
                children.add(secondCate);
            }
        }
        return this;
    }

    /**
     * 排序和标记
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setChildren(ArrayList<ShopSecondCate> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

}
