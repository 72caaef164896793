/*
 * Models one page of numbered draw entries plus a set of win announcements. setDataFromJson lets
 * the superclass read the JSON first, then builds one OneSeizeInfo per element of "data", copying
 * that element's "pic" array by hand. Last, it spreads each element of "wins" across three
 * parallel arrays. getDatas2 hands out the same items list that parsing appends to.
 */
package cn.dordator.shequ.bean.oneSeize;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.utils.countdownview.CountdownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneSeizeList extends ListEntityImpl<OneSeizeList.OneSeizeInfo> {

    /**
     * One entry in the list. Each annotated field names its JSON key through EntityDescribe; pics
     * and countdown have no annotation, and of the two only pics is filled, by the enclosing
     * list's setDataFromJson.
     */
    public static class OneSeizeInfo extends Entity {

        @EntityDescribe(name = "name", needOpt = true)
        public String          title;      // 名称
        @EntityDescribe(name = "no", needOpt = true)
        public String          number;     // 期号
        @EntityDescribe(name = "total", needOpt = true)
        public int             total;
        public String[]        pics;       // 图片集合
        @EntityDescribe(name = "status", needOpt = true)
        public int             status;     // 状态
        @EntityDescribe(name = "status_name", needOpt = true)
        public String          statusName; // 状态名称
        @EntityDescribe(name = "order_id", needOpt = true)
        public String          orderId;    // 订单编号
        @EntityDescribe(name = "reg_amount", needOpt = true)
        public int             regAmount;
        @EntityDescribe(name = "my_amount", needOpt = true)
        public int             myAmount;   // 我参与多少人次
        @EntityDescribe(name = "procut_id", needOpt = true)
        public int             productId;
        @EntityDescribe(name = "one_pay_id", needOpt = true)
        public int             onePayId;
        @EntityDescribe(name = "strat_time", needOpt = true)
        public long            startTime;
        @EntityDescribe(name = "win_no", needOpt = true)
        public String          winNo;      // 中奖号码
        @EntityDescribe(name = "win_user", needOpt = true)
        public String          winUser;    // 中奖用户
        /**
         * A view object attached by callers through setCountdown; no parsing code here assigns it.
         */
        public CountdownView   countdown;  // 倒计时

        public void setStartTime(long startTime) {

            this.startTime = startTime;
        }

        public void setWinNo(String winNo) {

            this.winNo = winNo;
        }

        public void setWinUser(String winUser) {

            this.winUser = winUser;
        }

        public CountdownView getCountdown() {

            return countdown;
        }

        public int getRegAmount() {

            return regAmount;
        }

        public int getMyAmount() {

            return myAmount;
        }

        public String getNumber() {

            return number;
        }

        public String getTitle() {

            return title;
        }

        public int getTotal() {

            return total;
        }

        public int getOnePayId() {
            return onePayId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String[] getPics() {
            return pics;
        }

        public int getProductId() {
            return productId;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getWinNo() {
            return winNo;
        }

        public String getWinUser() {
            return winUser;
        }

        public void setCountdown(CountdownView countdown) {

            this.countdown = countdown;
        }

        public void setRegAmount(int regAmount) {

            this.regAmount = regAmount;
        }

        public void setMyAmount(int myAmount) {

            this.myAmount = myAmount;
        }

        public void setNumber(String number) {

            this.number = number;
        }

        public void setTitle(String title) {

            this.title = title;
        }

        public void setTotal(int total) {

            this.total = total;
        }

        public void setOnePayId(int onePayId) {
            this.onePayId = onePayId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPics(String[] pics) {
            this.pics = pics;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

    }

    /**
     * winIds, winProductIds and winTexts are parallel: index j of each comes from element j of
     * "wins". They stay null until a response with a "wins" array is parsed.
     */
    public int[]             winIds;
    public int[]             winProductIds;
    @EntityDescribe(name = "page", needOpt = true)
    public int               page4;
    public String[]          winTexts;
    public List<OneSeizeInfo> items = new ArrayList<>();

    /**
     * Returns the live items list, so changes the caller makes show up in this object.
     */
    @Override
    public List<OneSeizeInfo> getDatas2() {

        return items;
    }

    public int[] getWinIds() {

        return winIds;
    }

    public String[] getWinTexts() {

        return winTexts;
    }

    public int[] getWinProductIds() {
        return winProductIds;
    }

    public int getPage4() {

        return page4;
    }

    public void setWinIds(int[] winIds) {

        this.winIds = winIds;
    }

    public void setWinTexts(String[] winTexts) {

        this.winTexts = winTexts;
    }

    public void setPage4(int page4) {

        this.page4 = page4;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {

        // The superclass reads the JSON before any item is built.
        super.setDataFromJson(json);
        JSONArray data = json.optJSONArray("data");
        // The null test sits in the loop condition, so a missing or non-array "data" simply yields
        // no items.
        for (int i = 0; data != null && i < data.length(); i++) {
            OneSeizeInfo item = new OneSeizeInfo();
            JSONObject itemJson = data.optJSONObject(i);
            item.setDataFromJson(itemJson);

            // The "pic" array becomes a String array of the same length, and optString turns an
            // absent element into an empty string. Without a "pic" array, pics stays null for that
            // item.
            JSONArray pics = itemJson.optJSONArray("pic");
            if (pics != null) {
                String[] picAy = new String[pics.length()];
                for (int j = 0; j < pics.length(); j++) {
                    picAy[j] = pics.optString(j);
                }
                item.setPics(picAy);
            }
            items.add(item);
        }
        // All three arrays are sized from the same length before the loop. With two wins each
        // array has two slots, and "text", "id" and "prodcut_id" of element j land at index j,
        // with optInt giving 0 for an absent number.
        JSONArray winds = json.optJSONArray("wins");
        if (winds != null) {
            winTexts = new String[winds.length()];
            winIds = new int[winds.length()];
            winProductIds = new int[winds.length()];
            for (int j = 0; winds != null && j < winds.length(); j++) {
                winTexts[j] = winds.optJSONObject(j).optString("text");
                winIds[j] = winds.optJSONObject(j).optInt("id");
                winProductIds[j] = winds.optJSONObject(j).optInt("prodcut_id");
            }
        }

    }

}
