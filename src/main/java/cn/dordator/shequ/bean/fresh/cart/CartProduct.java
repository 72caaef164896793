/*
 * Turns one JSON cart line into a CartProduct: populate is given the annotated fields, and the id
 * is read separately from the required "id" key. ShoppingCartBean reads getValid and getSupplierId
 * from these objects to group lines by shop, and ShoppingCartItemBean stores their ids in its
 * checked and selected sets.
 */
package cn.dordator.shequ.bean.fresh.cart;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CartProduct extends Entity {
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "pic")
    public String pic;
    @EntityDescribe(name = "price1")
    public double price1;
    @EntityDescribe(name = "price2")
    public double price2;
    @EntityDescribe(name = "total")
    public double total;
    @EntityDescribe(name = "nums")
    public int nums;
    /**
     * Held as an int, not a boolean; ShoppingCartBean treats only the value 1 as a valid line and
     * every other value, 0 included, as invalid.
     */
    @EntityDescribe(name = "is_valid")
    public int valid;
    @EntityDescribe(name = "invalid_reason")
    public String invalidReason;
    /**
     * The only field in this class marked needOpt. Valid lines that share a supplierId end up in
     * the same shop group in ShoppingCartBean.
     */
    @EntityDescribe(name = "supplier_id", needOpt = true)
    public int supplierId;

    public static CartProduct parseJson(JSONObject jsonObject)
            throws JSONException {
        CartProduct cartProduct = JsonToEntity.populate(new CartProduct(), jsonObject);
        // getInt throws JSONException if "id" is absent or not numeric, so every line that parses
        // carries an id; those ids are what the selection sets in ShoppingCartItemBean hold.
        cartProduct.setId(jsonObject.getInt("id"));
        return cartProduct;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public int getNums() {
        return nums;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice1() {
        return price1;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice2() {
        return price2;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public double getTotal() {
        return total;
    }

    public int getValid() {
        return valid;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice1(double price1) {
        this.price1 = price1;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
