/*
 * Holds a donation summary of number, money, total and a name, parsed from the data part of a
 * response.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class DonationInfo extends BaseBean<DonationInfo> {
    public int number;
    public int money;
    public int total;
    public String name;

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public int getMoney() {
        return money;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public DonationInfo parseEntity(JSONObject json) throws NetRequestException, JSONException {
        // Reads from the object that extractData returns. The id goes into the inherited id field
        // of BaseBean, and each int defaults to 0 when its key is missing.
        json = BaseBean.extractData(json);
        this.id = json.optInt("id");
        this.number = json.optInt("number");
        this.money = json.optInt("money");
        this.total = json.optInt("total");
        this.name = json.optString("name");
        return this;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
