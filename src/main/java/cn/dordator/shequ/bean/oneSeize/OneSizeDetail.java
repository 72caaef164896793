/*
 * Holds the detail page of one draw: product data, a winner block and a paged list of participant
 * orders. setDataFromJson runs the superclass first, then reads three optional nested objects.
 * "orders" sets the paging values and appends OrderItem entries, "main" fills the product fields
 * and id, and "wins" fills the winner fields. A block that is missing leaves its fields as they
 * were.
 */
package cn.dordator.shequ.bean.oneSeize;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneSizeDetail extends ListEntityImpl<OneSizeDetail.OrderItem> {

    /**
     * One participant row; its fields are tied to JSON keys through EntityDescribe and read by its
     * setDataFromJson.
     */
    public static class OrderItem extends Entity {

        @EntityDescribe(name = "username")
        public String username;
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "avatar")
        public String avatar; // 头像
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "amount")
        public int    amount;

        public int getAmount() {
            return amount;
        }

        public String getPhone() {
            return phone;
        }

        public String getTime() {
            return time;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

    }

    public List<String> pics = new ArrayList<>();
    public String       name;
    public int          productId;
    public int          status;
    public List<OrderItem> orderItems = new ArrayList<>();
    public String       statusName;
    public String       number;
    public int          regAmount;
    public String       share;
    public String       winnerName;
    public String       winnerPhone;
    public String       winnerAvatar;
    public String       winTime;     // 中奖 时间

    public int          winCount;    // 中奖 人次
    public String       winNo;
    /**
     * Read from "is_reg"; optBoolean gives false when the key is absent.
     */
    public boolean      reg;         // true:已参与过 false:未参与)
    /**
     * Comes from "total" inside "main", not from the list total that the "orders" block passes to
     * setTotal.
     */
    public int          itemTotal;
    /**
     * Read with optDouble, which yields NaN rather than 0 when "yhPrice" is absent.
     */
    public double       yhPrice;
    public String       winUser;

    @Override
    public List<OrderItem> getDatas2() {

        return orderItems;
    }

    public int getWinCount() {
        return winCount;
    }

    public String getNumber() {
        return number;
    }

    public String getWinnerPhone() {
        return winnerPhone;
    }

    /**
     * Returns the winner's avatar from the "wins" block, not a participant's avatar.
     */
    public String getAvatar() {
        return winnerAvatar;
    }

    public String getName() {
        return name;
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

    public String getShare() {
        return share;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getWinTime() {
        return winTime;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public String getWinNo() {
        return winNo;
    }

    public String getWinUser() {
        return winUser;
    }

    public double getYhPrice() {
        return yhPrice;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {

        super.setDataFromJson(json);
        this.reg = json.optBoolean("is_reg");
        this.share = json.optString("share");
        JSONObject orders = json.optJSONObject("orders");

        if (orders != null) {
            // Paging values come from the nested "orders" object and are set after the superclass
            // call, so they replace any paging values that call stored.
            setPage(orders.optInt("page"));
            setPerpage(orders.optInt("perpage"));
            setMaxPage(orders.optInt("max_page"));
            setTotal(orders.optInt("total"));
            JSONArray dataArr = orders.optJSONArray("data");
            if (dataArr != null) {
                // Items are appended to orderItems, which getDatas2 returns directly.
                for (int i = 0; i < dataArr.length(); i++) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.setDataFromJson(dataArr.optJSONObject(i));
                    orderItems.add(orderItem);
                }
            }

        }
        JSONObject mains = json.optJSONObject("main");
        if (mains != null) {
            // id is not declared in this class; it is overwritten from "main" after the superclass
            // call.
            this.id = mains.optInt("id");
            this.itemTotal = mains.optInt("total");
            this.yhPrice = mains.optDouble("yhPrice");
            this.regAmount = mains.optInt("reg_amount");
            this.productId = mains.optInt("procut_id");
            this.status = mains.optInt("status");
            this.winUser = mains.optString("win_user");
            this.statusName = mains.optString("statusName");
            this.number = mains.optString("no");
            this.name = mains.optString("name");
            JSONArray picArr = mains.optJSONArray("pics");
            if (picArr != null) {
                pics.clear();
                for (int i = 0; i < picArr.length(); i++) {
                    // Pictures replace the current list, so parsing twice keeps only the latest set.
                    pics.add(picArr.getString(i));
                }
            }
        }
        // optString gives an empty string and optInt 0 for keys the block lacks, so an empty
        // "wins" object leaves the winner fields blank and winCount 0.
        JSONObject wins = json.optJSONObject("wins");
        if (wins != null) {
            this.winnerName = wins.optString("username");
            this.winnerPhone = wins.optString("phone");
            this.winnerAvatar = wins.optString("avatar");
            this.winTime = wins.optString("time");
            this.winNo = wins.optString("winNo");
            this.winCount = wins.optInt("count");
        }

    }


    public boolean isReg() {
        return reg;
    }
}
