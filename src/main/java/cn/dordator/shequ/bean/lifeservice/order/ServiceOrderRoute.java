/*
 * Holds one step of a service order's progress: a status, a time, a text string, plus lists of
 * text lines and phone numbers. parseFromJson copies the "text" and "phone" arrays by hand into
 * new lists and stores them through the setters. It then passes the half-built object to
 * JsonToEntity.populate for the annotated fields. A key that is missing or not an array gives an
 * empty list, never null.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderRoute extends Entity {
    @EntityDescribe(name = "status")
    public String status;
    @EntityDescribe(name = "time")
    public String time;
    @EntityDescribe(name = "text_str")
    public String textStr;
    /**
     * phones and texts have no EntityDescribe annotation, so they are filled only by the
     * hand-written loops in parseFromJson.
     */
    public ArrayList<String> phones;
    public ArrayList<String> texts;

    public static ServiceOrderRoute parseFromJson(JSONObject jsonObject) throws JSONException {
        ServiceOrderRoute orderRoute = new ServiceOrderRoute();
        JSONArray textJsonArray = jsonObject.optJSONArray("text");
        ArrayList<String> textStrs = new ArrayList<>();
        if (textJsonArray != null) {
            for (int i = 0; i < textJsonArray.length(); i++) {
                // getString may throw JSONException, which leaves parseFromJson without returning
                // a route.
                textStrs.add(textJsonArray.getString(i));
            }
        }
        orderRoute.setTexts(textStrs);

        JSONArray phoneJsonArray = jsonObject.optJSONArray("phone");
        ArrayList<String> phoneStrs = new ArrayList<>();
        if (phoneJsonArray != null) {
            for (int i = 0; i < phoneJsonArray.length(); i++) {
                phoneStrs.add(phoneJsonArray.getString(i));
            }
        }
        orderRoute.setPhones(phoneStrs);
        // Annotated fields (status, time, textStr) are left to JsonToEntity.populate, and whatever
        // it returns becomes the result.
        return JsonToEntity.populate(orderRoute, jsonObject);
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public String getTextStr() {
        return textStr;
    }

    public String getTime() {
        return time;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
