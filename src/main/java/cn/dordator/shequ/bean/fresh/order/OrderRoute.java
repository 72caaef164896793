/*
 * Holds one step of an order's tracking history. OrderDetail.fromJson builds one per element of
 * its track array, in JSON order, and stores them in tracks.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRoute extends Entity {

    public static OrderRoute fromJson(JSONObject jsonObject)
            throws JSONException {
        // Fills only the annotated fields: status as an int code, and text and time as strings
        // with no parsing of the time.
        return JsonToEntity.populate(new OrderRoute(), jsonObject);
    }

    @EntityDescribe(name = "status")
    public int status;

    @EntityDescribe(name = "text")
    public String text;

    @EntityDescribe(name = "time")
    public String time;

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
