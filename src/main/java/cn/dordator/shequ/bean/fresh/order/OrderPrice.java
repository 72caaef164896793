/*
 * Holds one line of an order's price breakdown. OrderDetail.fromJson builds one per element of its
 * details array and keeps them in prices. Each line has a text label and a price, plus a size and
 * a colour for a left side and a right side. All of these are strings, kept as read.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrice extends Entity {

    public static OrderPrice fromJson(JSONObject jsonObject)
            throws JSONException {
        // Only the annotated fields are filled, with no further steps.
        return JsonToEntity.populate(new OrderPrice(), jsonObject);
    }

    @EntityDescribe(name = "text")
    public String text;
    /**
     * size_left and color_left map to leftSize and leftColor, and size_right and color_right map
     * to rightSize and rightColor.
     */
    @EntityDescribe(name = "size_left")
    public String leftSize;
    @EntityDescribe(name = "color_left")
    public String leftColor;
    /**
     * Kept as a String here, unlike OrderProduct.price, which is a double.
     */
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "size_right")
    public String rightSize;
    @EntityDescribe(name = "color_right")
    public String rightColor;

    public String getLeftColor() {
        return leftColor;
    }

    public String getRightColor() {
        return rightColor;
    }

    public String getPrice() {
        return price;
    }

    public String getLeftSize() {
        return leftSize;
    }

    public String getRightSize() {
        return rightSize;
    }

    public String getText() {
        return text;
    }

    public void setLeftColor(String leftColor) {
        this.leftColor = leftColor;
    }

    public void setRightColor(String rightColor) {
        this.rightColor = rightColor;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLeftSize(String leftSize) {
        this.leftSize = leftSize;
    }

    public void setRightSize(String rightSize) {
        this.rightSize = rightSize;
    }

    public void setText(String text) {
        this.text = text;
    }

}
