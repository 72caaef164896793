/*
 * Holds the result of a points checkout: an order number, a title and two point figures, filled
 * from a server response by parseEntity.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends BaseBean<Checkout> {
    public String orderNo;
    public String title;
    public int totalJifen;
    public int jifens;

    public String getTitle() {
        return title;
    }

    public int getJifens() {
        return jifens;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getTotalJifen() {
        return totalJifen;
    }

    @Override
    public Checkout parseEntity(JSONObject json) throws NetRequestException, JSONException {
        // Fields are read from the object that extractData returns, not from the outer response.
        // Missing keys do not throw: optString falls back to a default and optInt to 0, so
        // totalJifen and jifens read 0 when absent.
        json = BaseBean.extractData(json);
        this.orderNo = json.optString("order_no");
        this.title = json.optString("title");
        this.totalJifen = json.optInt("total_jifen");
        this.jifens = json.optInt("jifens");
        return this;
    }

    public void setJifens(int jifens) {
        this.jifens = jifens;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTotalJifen(int totalJifen) {
        this.totalJifen = totalJifen;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
