/*
 * Holds one product from a search result. JsonToEntity.populate fills the tagged fields from a
 * JSON object, and fromJson then reads the id separately.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProduct extends Entity {
    @EntityDescribe(name = "nums")
    public int quantity;
    @EntityDescribe(name = "name")
    public String productName;
    @EntityDescribe(name = "price1")
    public double price;
    @EntityDescribe(name = "price2")
    public double salePrice;
    @EntityDescribe(name = "type")
    public String productType;

    /**
     * The "id" key is required: getInt throws JSONException when it is missing or not numeric, so
     * a product without an id fails the whole parse instead of keeping a default.
     */
    public static SearchProduct fromJson(JSONObject jsonObject) throws JSONException {
        SearchProduct product = JsonToEntity.populate(new SearchProduct(), jsonObject);
        product.setId(jsonObject.getInt("id"));
        return product;
    }


    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * getName and setName work on productName, which is tagged with the "name" key.
     */
    public String getName() {
        return productName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setName(String productName) {
        this.productName = productName;
    }


}
