/*
 * Holds one page of after-sale orders. JsonToEntity.populate fills the paging counters, and the
 * "data" array supplies AftersaleOrdersItem entries in order. Through ListEntity, generic list
 * code reads the page position with getCurrentPage and getMaxPage, and reads the items with
 * getDatas2.
 */
package cn.dordator.shequ.bean.fresh.aftersale;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleOrders extends Entity implements ListEntity<AftersaleOrdersItem>{
    @EntityDescribe(name = "page")
    public int currentPage;
    @EntityDescribe(name = "total")
    public int total;
    @EntityDescribe(name = "perpage")
    public int perPage;
    @EntityDescribe(name = "max_page")
    public int maxPage;
    /**
     * Initialised empty, so getDatas2 does not return null on a fresh instance unless setOrders is
     * given null.
     */
    public List<AftersaleOrdersItem> orders = new ArrayList<>();

    public AftersaleOrders(){}


    /**
     * A missing "data" key or a non-object element throws JSONException, as does any failure
     * inside AftersaleOrdersItem.fromJson, so one bad order fails the whole page.
     */
    public static AftersaleOrders fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleOrders orders = JsonToEntity.populate(new AftersaleOrders(),jsonObject);
        List<AftersaleOrdersItem> _list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for(int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            AftersaleOrdersItem item =AftersaleOrdersItem.fromJson(jsonObject1);
            _list.add(item);
        }
        // An empty "data" array yields an empty, non-null list.
        orders.setOrders(_list);
        return orders;
    }


    public List<AftersaleOrdersItem> getOrders() {
        return orders;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    /**
     * Same list instance as getOrders, so a change through one shows in the other.
     */
    @Override
    public List<AftersaleOrdersItem> getDatas2() {
        return orders;
    }

    public void setOrders(List<AftersaleOrdersItem> orders) {
        this.orders = orders;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }



}
