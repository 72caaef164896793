/*
 * Holds one entry of an after-sale track, a time string and a name, both filled by
 * JsonToEntity.populate from a JSON object.
 */
package cn.dordator.shequ.bean.fresh.aftersale;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleRouteItem extends Entity {
    @EntityDescribe(name = "time")
    public String time;
    @EntityDescribe(name = "name")
    public String itemName;

    public AftersaleRouteItem(){}

    /**
     * No id is read here; only the tagged fields are filled.
     */
    public static AftersaleRouteItem fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleRouteItem item = JsonToEntity.populate(new AftersaleRouteItem(),jsonObject);
        return item;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The name accessors map to itemName.
     */
    public String getName() {
        return itemName;
    }

    public void setName(String name) {
        this.itemName = name;
    }
}
