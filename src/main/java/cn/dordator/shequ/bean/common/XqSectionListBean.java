/*
 * Builds the sectioned place list. The superclass parse runs first, then each key under "all"
 * becomes an XqGroupBean holding its objects. If no groups result, one group keyed "0" wraps the
 * search list, so getChildData always has at least one section after parsing.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XqSectionListBean extends ListEntityImpl<XqGroupBean> {

    @EntityDescribe(name = "near")
    public List<XqBean> near;

    @EntityDescribe(name = "search")
    public List<XqBean> search;

    public List<XqBean> getNear() {
        return near;
    }

    public void setNear(List<XqBean> near) {
        this.near = near;
    }

    public List<XqGroupBean> groups;
    @Override
    public List<XqGroupBean> getChildData() {
        // Creates and stores an empty list on first use, so callers never get null.
        return groups == null ? groups = new ArrayList<XqGroupBean>() : groups;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        // Runs first so that near and search hold their values before the fallback below reads
        // search.
        super.setDataFromJson(json);
        if (groups == null) {
            groups = new ArrayList<>();
        }
        // Using opt with instanceof skips a missing, null or non-object "all" without throwing.
        if (json !=null &&  json.opt("all") instanceof JSONObject){
            JSONObject jsonAll = json.getJSONObject("all");
            if (jsonAll != null){
                // Groups follow the JSONObject's key iteration order, which org.json does not fix.
                Iterator<String> ite = jsonAll.keys();
                while (ite.hasNext()){
                    String key = ite.next();
                    // getJSONArray throws JSONException when a key's value is not an array, which
                    // aborts the whole parse.
                    JSONArray groupData = jsonAll.getJSONArray(key);
                    if (groupData == null){
                        continue;
                    }
                    XqGroupBean de = new XqGroupBean();
                    de.setKey(key);
                    List<XqBean> items = new ArrayList<XqBean>();
                    for (int i = 0; i<groupData.length();i ++){
                        // optJSONObject returns null for non-object entries, which are skipped.
                        JSONObject jsonObject = groupData.optJSONObject(i);
                        if (jsonObject != null){
                            XqBean xb = new XqBean();
                            xb.setDataFromJson(jsonObject);
                            items.add(xb);
                        }
                    }
                    de.setItems(items);
                    groups.add(de);
                }
            }
        }
        // Example: with no "all" and search holding three entries, this yields one group "0" with
        // those three; with search null as well, group "0" is empty.
        if (groups == null || groups.isEmpty()){
            XqGroupBean de = new XqGroupBean();
            de.setKey("0");
            de.setItems(search == null ? new ArrayList<XqBean>() : search);
            groups.add(de);
        }
    }
}
