/*
 * Holds the picture and name of one product within an after-sale record. JsonToEntity.populate
 * fills it, and the id is read separately from the required "id" key.
 */
package cn.dordator.shequ.bean.fresh.aftersale;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleProduct extends Entity {
    @EntityDescribe(name = "pic")
    public String picture;
    @EntityDescribe(name = "name")
    public String productName;

    public AftersaleProduct(){}

    /**
     * Throws JSONException when "id" is missing or not numeric.
     */
    public static AftersaleProduct fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleProduct product = JsonToEntity.populate(new AftersaleProduct(),jsonObject);
        product.setId(jsonObject.getInt("id"));
        return product;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String img) {
        this.picture = img;
    }

    /**
     * The name accessors map to productName, which is fed from the "name" key.
     */
    public String getName() {
        return productName;
    }

    public void setName(String name) {
        this.productName = name;
    }
}
