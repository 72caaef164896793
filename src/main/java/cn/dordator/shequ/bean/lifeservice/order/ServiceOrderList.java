/*
 * A page of ServiceOrder rows plus its paging numbers (page, max_page, perpage, total),
 * implementing ListEntity directly instead of extending ListEntityImpl. parseList turns each
 * element of the required data array into an order with ServiceOrder.parseOrder and stores the
 * list. It then passes the result and the same JSON object to JsonToEntity.populate and returns
 * what that call returns.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderList extends Entity implements ListEntity<ServiceOrder> {
    @EntityDescribe(name = "page")
    public int currentPage;
    /**
     * Starts as an empty list, so getDatas2 and getOrders return a non-null list even before
     * parseList runs; setOrders replaces it.
     */
    public List<ServiceOrder> orders = new ArrayList<ServiceOrder>();

    @EntityDescribe(name = "max_page")
    public int maxPage;

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }


    @EntityDescribe(name = "perpage")
    public int perPage;
    @EntityDescribe(name = "total")
    public int total;

    public static ServiceOrderList parseList(JSONObject jsonObj) throws JSONException {
        ServiceOrderList result = new ServiceOrderList();
        List<ServiceOrder> orders = new ArrayList<ServiceOrder>();
        // getJSONArray throws if data is missing, and one bad element also throws inside
        // parseOrder, so a single malformed order fails the whole page.
        JSONArray jsonArray = jsonObj.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            orders.add(ServiceOrder.parseOrder(jsonArray.getJSONObject(i)));
        }
        result.setOrders(orders);
        return JsonToEntity.populate(result, jsonObj);
    }

    @Override
    public List<ServiceOrder> getDatas2() {
        return orders;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    public List<ServiceOrder> getOrders() {
        return orders;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOrders(List<ServiceOrder> orders) {
        this.orders = orders;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
