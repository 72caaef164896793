/*
 * Parses a cart response into a Cart. JsonToEntity.populate is given the annotated count and price
 * fields, then each element of the required "data" array becomes a CartProduct through
 * CartProduct.parseJson, kept in array order. The products list is the only field filled by hand
 * here.
 */
package cn.dordator.shequ.bean.fresh.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends Entity {
    @EntityDescribe(name = "nums")
    public int nums;
    @EntityDescribe(name = "invalid_nums")
    public int invalidNums;
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    /**
     * Starts as an empty list so getProducts does not return null on a Cart that was never parsed;
     * parseJson replaces it with a fresh list.
     */
    public List<CartProduct> products = new ArrayList<CartProduct>();

    public static Cart parseJson(JSONObject jsonObject) throws JSONException {
        Cart cart = JsonToEntity.populate(new Cart(), jsonObject);
        // getJSONArray throws JSONException when "data" is missing or not an array, so parseJson
        // fails instead of returning a cart with no products; an empty array gives an empty list.
        JSONArray data = jsonObject.getJSONArray("data");
        List<CartProduct> products = new ArrayList<CartProduct>();
        for (int i = 0; i < data.length(); i++) {
            products.add(CartProduct.parseJson(data.getJSONObject(i)));
        }
        cart.setProducts(products);
        return cart;
    }

    public int getInvalidNums() {
        return invalidNums;
    }

    public int getNums() {
        return nums;
    }

    public List<CartProduct> getProducts() {
        return products;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setInvalidNums(int invalidNums) {
        this.invalidNums = invalidNums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setProducts(List<CartProduct> products) {
        this.products = products;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

}
