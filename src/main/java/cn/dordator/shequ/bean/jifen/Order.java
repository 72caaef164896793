/*
 * Holds one row of a points order list: order number, title, point cost, an int time, one picture,
 * and a status with its color. parseEntity reads a single list element directly, without
 * extractData.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends BaseBean<Order> {
    public String orderNo;
    public int time;
    public String title;
    public int jifen;
    /**
     * Starts as an empty string so that getPic stays non-null when the response has no pictures.
     */
    public String pic = "";
    public String status;
    public String statusColor;

    public Order() {
    }

    public String getTitle() {
        return title;
    }

    public int getJifen() {
        return jifen;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public int getTime() {
        return time;
    }

    @Override
    public Order parseEntity(JSONObject json) throws NetRequestException, JSONException {
        this.orderNo = json.optString("order_no");
        this.title = json.optString("title");
        this.jifen = json.optInt("jifen");
        this.time = json.optInt("time");
        // pic arrives as an array and only its first element is kept. When the key is missing, is
        // not an array, or is empty, pic keeps its earlier value. The first element must be a
        // string, because the cast throws ClassCastException for any other type.
        JSONArray pics = json.optJSONArray("pic");
        if (pics != null && pics.length() > 0) {
            this.pic = (String) pics.get(0);
        }
        this.status = json.optString("status");
        this.statusColor = json.optString("status_color");
        return this;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
