/*
 * Holds one page of after-sale records. JsonToEntity.populate fills the paging counters, and the
 * "data" array supplies a list of AftersaleRoute. Through ListEntity, generic list code reads the
 * page position with getCurrentPage and getMaxPage, and reads the same route list with getDatas2.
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

public class AftersaleList extends Entity implements ListEntity<AftersaleRoute>{
    @EntityDescribe(name = "page")
    public int currentPage;
    @EntityDescribe(name = "total")
    public int total;
    @EntityDescribe(name = "perpage")
    public int perPage;
    @EntityDescribe(name = "max_page")
    public int maxPage;
    /**
     * Starts as an empty list, so getDatas2 returns a non-null list before fromJson runs;
     * setRoutes replaces it wholesale.
     */
    public List<AftersaleRoute> routes = new ArrayList<>();

    public AftersaleList(){}

    /**
     * "data" must be an array of objects. getJSONArray throws if it is missing, and getJSONObject
     * throws on any non-object element. A failure inside AftersaleRoute.fromJson also fails the
     * whole page.
     */
    public static AftersaleList fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleList list = JsonToEntity.populate(new AftersaleList(),jsonObject);
        List<AftersaleRoute> _list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for(int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            AftersaleRoute route = AftersaleRoute.fromJson(jsonObject1);
            _list.add(route);
        }
        // An empty "data" array yields an empty, non-null list.
        list.setRoutes(_list);
        return list;
    }


    public List<AftersaleRoute> getRoutes() {
        return routes;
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
     * Returns the same list object as getRoutes, so a change through one shows in the other.
     */
    @Override
    public List<AftersaleRoute> getDatas2() {
        return routes;
    }

    public void setRoutes(List<AftersaleRoute> routes) {
        this.routes = routes;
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
