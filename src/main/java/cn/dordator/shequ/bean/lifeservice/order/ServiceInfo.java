/*
 * Describes one product line of an order: a count, a picture, a unit price, discount and total
 * prices, a SKU name and a title. parseFromJson builds a new instance, sets its id from the
 * required id key, then passes it and the same JSON object to JsonToEntity.populate and returns
 * that call's result.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfo extends Entity {
    @EntityDescribe(name = "nums")
    public int nums;
    /**
     * Tagged needOpt like total_price, while the other five tagged fields are not.
     */
    @EntityDescribe(name = "discount_price", needOpt = true)
    public double discountPrice;
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "price")
    public double price;
    @EntityDescribe(name = "sku_name")
    public String skuName;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "total_price", needOpt = true)
    public double totalPrice;

    public static ServiceInfo parseFromJson(JSONObject jsonObj)
            throws JSONException {
        ServiceInfo service = new ServiceInfo();
        // getInt throws JSONException when id is missing or not numeric, so an entry with no id
        // fails the whole parse and yields no object.
        service.setId(jsonObj.getInt("id"));
        return JsonToEntity.populate(service, jsonObj);
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getNums() {
        return nums;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getSkuName() {
        return skuName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
