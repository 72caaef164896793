/*
 * Holds one redeemable product: title, point cost, price, pictures, a virtual flag, a time value
 * and stock. GoodsList creates one per array entry, calls parseEntity on that entry, and keeps it
 * only when stock is above 0.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class Good extends BaseBean<Good> {
    public int goodId;
    public String title;
    public int jifen;
    public double price;
    public boolean isVirtual;
    public String pic1;
    public String pic2;
    public int time;
    public int stock;

    /**
     * Answers with goodId, which parseEntity fills from the id key, rather than the inherited id,
     * so getId reflects the parsed product.
     */
    @Override
    public int getId() {
        return goodId;
    }

    public String getTitle() {
        return title;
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

    public int getTime() {
        return time;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    @Override
    public Good parseEntity(JSONObject json) throws NetRequestException, JSONException {
        // Reads the entry directly with no extractData step, because it is handed a single array
        // element. Missing keys do not throw: ints become 0 and isVirtual false. price becomes NaN
        // through optDouble, so a product without a price key has price NaN, not 0.
        this.goodId = json.optInt("id");
        this.title = json.optString("title");
        this.jifen = json.optInt("jifen");
        this.price = json.optDouble("price");
        this.isVirtual = json.optBoolean("is_virtual");
        this.pic1 = json.optString("pic1");
        this.pic2 = json.optString("pic2");
        this.time = json.optInt("time");
        this.stock = json.optInt("stock");
        return this;
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
