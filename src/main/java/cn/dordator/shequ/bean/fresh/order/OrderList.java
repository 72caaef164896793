/*
 * Holds one page of orders. fromJson first populates the paging numbers from total, page, max_page
 * and perpage. It then converts each element of the data array with Order.parseJson, keeping their
 * order. getOrders and the ListEntity method getDatas2 expose the same list, and getCurrentPage
 * and getMaxPage supply the paging.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends Entity implements ListEntity<Order> {
    public static OrderList fromJson(JSONObject jsonObject) throws JSONException {
        OrderList bean = JsonToEntity.populate(new OrderList(), jsonObject);
        List<Order> ordersBeans = new ArrayList<Order>();
        // getJSONArray throws when data is missing, and getJSONObject throws for any element that
        // is not an object. The whole page then fails rather than skipping one row.
        JSONArray rows = jsonObject.getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject data = rows.getJSONObject(i);
            Order orderBean = Order.parseJson(data);
            ordersBeans.add(orderBean);
        }
        bean.setOrders(ordersBeans);
        return bean;
    }

    @EntityDescribe(name = "total")
    public int total;

    @EntityDescribe(name = "max_page")
    public int maxPage;

    /**
     * The page key maps to currentPage and perpage maps to perPage.
     */
    @EntityDescribe(name = "page")
    public int currentPage;

    @EntityDescribe(name = "perpage")
    public int perPage;

    /**
     * Starts as an empty list, so a bean never passed through fromJson returns an empty list
     * rather than null. fromJson replaces it with its own list.
     */
    public List<Order> orders = new ArrayList<Order>();

    /**
     * Returns the same list object as getOrders, so a change made through one shows in the other.
     */
    @Override
    public List<Order> getDatas2() {
        return orders;
    }

    public List<Order> getOrders() {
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

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOrders(List<Order> orders) {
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
