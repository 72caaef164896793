/*
 * Holds the detail of one draw order: scalar fields tied to JSON keys through EntityDescribe, and
 * a picture list that is read by hand. setDataFromJson calls the superclass first and then
 * rebuilds pics from the "pic" array. The getters and setters only read and write fields.
 */
package cn.dordator.shequ.bean.oneSeize;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneSeizeOrderDetail extends Entity {

    @EntityDescribe(name = "name")
    public String       name;       // 名称
    @EntityDescribe(name = "no")
    public String       number;     // 期号
    @EntityDescribe(name = "total")
    public int          total;
    /**
     * Has no annotation, so it is filled only by setDataFromJson. It stays null until that runs or
     * setPics is called.
     */
    public List<String> pics;       // 图片集合
    @EntityDescribe(name = "order_id")
    public String       orderId;    // 订单编号
    @EntityDescribe(name = "status")
    public int          status;     // 状态
    @EntityDescribe(name = "status_name")
    public String       statusName; // 状态名称
    @EntityDescribe(name = "reg_amount")
    public int          regAmount;
    @EntityDescribe(name = "my_amount")
    public int          myAmount;   // 我的参与总数
    @EntityDescribe(name = "procut_id")
    public int          productId;
    @EntityDescribe(name = "one_pay_id")
    public int          onePayId;
    @EntityDescribe(name = "win_no")
    public String       winNo;      // 中奖号
    /**
     * Kept as one string, separate from number (the "no" key) and from winNo.
     */
    @EntityDescribe(name = "numbers")
    public String       numbers;
    @EntityDescribe(name = "win_username")
    public String       winUsername;

    public void setWinUsername(String winUsername) {
        this.winUsername = winUsername;
    }

    public int getMyAmount() {
        return myAmount;
    }

    public String getNumber() {
        return number;
    }

    public String getNumbers() {
        return numbers;
    }

    public int getOnePayId() {
        return onePayId;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getProductId() {
        return productId;
    }

    public int getRegAmount() {
        return regAmount;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getWinNo() {
        return winNo;
    }

    public String getWinUsername() {
        return winUsername;
    }

    public void setMyAmount(int myAmount) {
        this.myAmount = myAmount;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setOnePayId(int onePayId) {
        this.onePayId = onePayId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRegAmount(int regAmount) {
        this.regAmount = regAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setWinNo(String winNo) {
        this.winNo = winNo;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {

        super.setDataFromJson(json);
        // The list is created on first use and cleared on every call, so a second parse replaces
        // the pictures instead of adding to them. A list given earlier through setPics is reused
        // and emptied.
        if (pics == null) {
            pics = new ArrayList<>();
        }
        pics.clear();
        // optJSONArray returns null when "pic" is missing or is not an array, and the
        // pictures stay empty after the clear.
        JSONArray jsonArray = json.optJSONArray("pic");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Unlike the opt methods, getString throws JSONException for an element it cannot
                // read. That ends the parse with the earlier pictures already added.
                String str = jsonArray.getString(i);
                pics.add(str);
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
