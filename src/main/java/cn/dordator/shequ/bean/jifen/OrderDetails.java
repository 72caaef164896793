/*
 * Holds the full view of one points order. It covers order number, count, time as a string, status
 * and color, unit and total price, unit and total points, a remark, a virtual flag and the
 * delivery contact. parseEntity reads the data part of a response and then hands the nested
 * delivery object to Delivery.parseEntity.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends BaseBean<OrderDetails> {
    public String orderNo;
    /**
     * Kept as a string, unlike Order, which reads its time as an int.
     */
    public String time;
    public String status;
    public String statusColor;
    /**
     * Boxed, but parseEntity assigns both prices from optDouble, so after a parse they are
     * non-null and NaN when the key is missing.
     */
    public Double price;
    public Double totalPrice;
    public int jifen;
    public int totalJifen;
    public int nums;
    public String remark;
    public boolean isVirtual;
    public Delivery delivery;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalJifen(int totalJifen) {
        this.totalJifen = totalJifen;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public int getJifen() {
        return jifen;
    }

    public int getNums() {
        return nums;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Double getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getTime() {
        return time;
    }

    public int getTotalJifen() {
        return totalJifen;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    @Override
    public OrderDetails parseEntity(JSONObject json) throws NetRequestException, JSONException {
        // Reads from the object that extractData returns. The scalar keys are optional and fall
        // back to 0, false or optString's default, so the order of these assignments does not
        // matter.
        json = BaseBean.extractData(json);
        this.orderNo = json.optString("order_no");
        this.nums = json.optInt("nums");
        this.time = json.optString("time");
        this.status = json.optString("status");
        this.statusColor = json.optString("status_color");
        this.price = json.optDouble("price");
        this.totalPrice = json.optDouble("total_price");
        this.jifen = json.optInt("jifen");
        this.totalJifen = json.optInt("total_jifen");
        this.isVirtual = json.optBoolean("is_virtual");
        this.remark = json.optString("remark");

        // Read last because it is the only required key. getJSONObject throws JSONException when
        // delivery is absent, even for a virtual order, and by then the fields above are already
        // set on this instance.
        JSONObject deliveryObj = json.getJSONObject("delivery");
        this.delivery = new Delivery();
        this.delivery.parseEntity(deliveryObj);
        return this;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
