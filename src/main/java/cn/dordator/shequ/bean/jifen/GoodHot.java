/*
 * Holds one featured product for the points home screen: a type, a link, pictures, point cost,
 * price, sales, stock and a time. Home creates one per hot_products entry and calls parseEntity on
 * it.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.NetRequestException;

import org.json.JSONObject;

public class GoodHot extends BaseBean<GoodHot>{
    /**
     * type and link are kept as raw strings; nothing here checks them against a set of allowed
     * values.
     */
    public String type;
    public String title;
    public String pic1;
    public String pic2;
    public String link;
    public int jifen;
    public double price;
    public int sales;
    public int stock;
    public long time;

    public String getTitle() {
        return title;
    }

    public int getJifen() {
        return jifen;
    }

    public String getLink() {
        return link;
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

    public int getSales() {
        return sales;
    }

    public int getStock() {
        return stock;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    @Override
    public GoodHot parseEntity(JSONObject json) throws NetRequestException {
        this.id = json.optInt("id");
        this.type = json.optString("type");
        this.title = json.optString("title");
        this.jifen = json.optInt("jifen");
        this.price = json.optDouble("price");
        this.time = json.optLong("time");
        this.link = json.optString("link");
        this.pic1 = json.optString("pic1");
        this.pic2 = json.optString("pic2");
        this.stock = json.optInt("stock");
        this.sales = json.optInt("sales");
        return this;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
