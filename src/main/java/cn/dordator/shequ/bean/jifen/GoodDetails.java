/*
 * Holds the detail view of one product. It covers title, point cost, price, pictures, stock, a
 * content URL, a virtual flag, whether the product can be exchanged, and a time kept as a long.
 * parseEntity fills every field in one pass from the data part of a response.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetails extends BaseBean<GoodDetails> {
    public boolean canExchange;
    public String title;
    public String contentUrl;
    public String pic2;
    public String pic1;
    public int jifen;
    public double price;
    public int stock;
    public boolean isVirtual;
    public long time;

    public boolean isCanExchange() {
        return canExchange;
    }

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getJifen() {
        return jifen;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public long getTime() {
        return time;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    @Override
    public GoodDetails parseEntity(JSONObject json) throws NetRequestException, JSONException {
        // Reads from the object that extractData returns. The id key goes into the inherited id,
        // unlike Good, which keeps its own goodId.
        json = BaseBean.extractData(json);
        this.id = json.optInt("id");
        this.title = json.optString("title");
        this.jifen = json.optInt("jifen");
        // optDouble yields NaN for a missing price and optLong yields 0 for a missing time.
        // canExchange and isVirtual fall back to false, so a response lacking can_exchange reads
        // as not exchangeable.
        this.price = json.optDouble("price");
        this.pic1 = json.optString("pic1");
        this.time = json.optLong("time");
        this.isVirtual = json.optBoolean("is_virtual");
        this.canExchange = json.optBoolean("can_exchange");
        this.contentUrl = json.optString("content_url");
        this.pic2 = json.optString("pic2");
        this.stock = json.optInt("stock");
        return this;
    }

    public void setCanExchange(boolean canExchange) {
        this.canExchange = canExchange;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
