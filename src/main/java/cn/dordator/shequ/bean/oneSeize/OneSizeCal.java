/*
 * Holds the figures behind a draw result: two numeric values, the winning number and a list of
 * orders, each with a phone and a time. parseEntity unwraps the payload with extractData and reads
 * these with opt methods, which default to 0 or an empty string. It fills each Order through that
 * order's setDataFromJson.
 */
package cn.dordator.shequ.bean.oneSeize;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneSizeCal extends BaseBean<OneSizeCal> {

    public static class Order extends Entity {

        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "time")
        public String time;

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

    }

    public long        aValue;
    public int         bValue;
    public String      winNo;
    public List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public long getAValue() {

        return aValue;
    }

    public int getBValue() {

        return bValue;
    }

    public String getWinNo() {
        return winNo;
    }

    @Override
    public OneSizeCal parseEntity(JSONObject entityJson)
            throws NetRequestException, JSONException {

        JSONObject dataJson = extractData(entityJson);
        aValue = dataJson.optLong("avalue");
        bValue = dataJson.optInt("bvalue");
        winNo = dataJson.optString("win_no");
        // orders is replaced by a new list on every parse, so it is empty rather than null when
        // "orders" is missing. getOrders returns null only before the first parse.
        orders = new ArrayList<>();
        JSONArray jsonArray = dataJson.optJSONArray("orders");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Order order = new Order();
                order.setDataFromJson(jsonArray.optJSONObject(i));
                orders.add(order);
            }
        }

        return this;
    }

    @Override
    public JSONObject toJson() {

        return null;
    }

}
