/*
 * Represents one order in the after-sale view: scalar fields and flags from JSON, its products as
 * OrderProduct, and an optional ThirdParty shop. fromJson fills the tagged fields, then parses the
 * required "products" array and the optional "third_party" object. isCommentable combines the
 * comment flags with the per-product comment state that allProductsFinished gathers.
 */
package cn.dordator.shequ.bean.fresh.aftersale;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.ThirdParty;
import cn.dordator.shequ.bean.fresh.order.OrderProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleOrdersItem extends Entity {
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    @EntityDescribe(name = "discount")
    public double discount;
    @EntityDescribe(name = "discount_price")
    public double discountPrice;
    @EntityDescribe(name = "order_time")
    public String orderTime;
    @EntityDescribe(name = "status")
    public String status;
    @EntityDescribe(name = "status_color")
    public String statusColor;
    @EntityDescribe(name = "can_pay")
    public boolean canPay;
    @EntityDescribe(name = "can_confirm")
    public boolean canConfirm;
    @EntityDescribe(name = "can_comment")
    public boolean canComment;
    @EntityDescribe(name = "can_cancel")
    public boolean canCancel;
    /**
     * Initialised to true; an instance keeps that value until populate or the setter changes it.
     */
    @EntityDescribe(name = "can_shop_comment", needOpt = true)
    public boolean canShopComment = true;
    @EntityDescribe(name = "nums")
    public int quantity;
    @EntityDescribe(name = "consignee_name")
    public String consigneeName;
    @EntityDescribe(name = "consignee_phone")
    public String consigneePhone;
    @EntityDescribe(name = "hasAfterSales")
    public boolean hasAfterSales;
    @EntityDescribe(name = "order_no")
    public String orderNo;
    /**
     * Null on an instance made with the no-argument constructor until setProducts or fromJson
     * supplies a list.
     */
    public List<OrderProduct> products;
    /**
     * Null when the JSON had no "third_party" object.
     */
    public ThirdParty thirdParty;

    /**
     * Builds an item without JSON. Every flag not passed here keeps its field default, and the
     * given products list is stored as is.
     */
    public AftersaleOrdersItem(List<OrderProduct> products, int quantity, String orderNo, boolean canShopComment, ThirdParty thirdParty) {
        this.products = products;
        this.quantity = quantity;
        this.orderNo = orderNo;
        this.canShopComment = canShopComment;
        this.thirdParty = thirdParty;
    }

    public AftersaleOrdersItem(){}

    public static AftersaleOrdersItem fromJson(JSONObject jsonObject) throws JSONException{
        AftersaleOrdersItem item = JsonToEntity.populate(new AftersaleOrdersItem(),jsonObject);
        // "products" is required and each element must be an object; a failure in
        // OrderProduct.fromJson propagates and aborts the item.
        JSONArray jsonArray = jsonObject.getJSONArray("products");
        List<OrderProduct> _list= new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonProdcut = jsonArray.getJSONObject(i);
            _list.add(OrderProduct.fromJson(jsonProdcut));
        }
        // optJSONObject gives null for a missing or non-object "third_party", which leaves
        // thirdParty null.
        JSONObject thirdjs = jsonObject.optJSONObject("third_party");
        if(thirdjs!=null){
            item.setThirdParty(ThirdParty.fromJson(thirdjs));
        }
        item.setProducts(_list);
        return item;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public void setCanShopComment(boolean canShopComment) {
        this.canShopComment = canShopComment;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setHasAfterSales(boolean hasAfterSales) {
        this.hasAfterSales = hasAfterSales;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setThirdParty(ThirdParty thirdParty) {
        this.thirdParty = thirdParty;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }
    /**
     * Backed by the "nums" key.
     */
    public int getQuantity() {
        return quantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public ThirdParty getThirdParty() {
        return thirdParty;
    }

    public double getTotalPrice() {
        return totalPrice;
    }


    /**
     * Returns true only when every product reports isCommented, and an empty list gives true.
     * products must be non-null, which fromJson guarantees.
     */
    public boolean allProductsFinished() {
        // Stops at the first product not yet commented.
        for (OrderProduct product : this.products) {
            if (!product.isCommented()) {
                return false;
            }
        }
        return true;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    /**
     * && binds tighter than ||, so the test is (canComment and at least one uncommented product)
     * or canShopComment. Example: with canComment true, all products commented and canShopComment
     * false, the result is false; with canShopComment true, it is true whatever the products say.
     * When canComment is false, allProductsFinished is not called.
     */
    public boolean isCommentable() {
        if ((canComment && !allProductsFinished() || isCanShopComment())) {
            return true;
        }
        return false;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public boolean isCanShopComment() {
        return canShopComment;
    }

    public boolean isHasAfterSales() {
        return hasAfterSales;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }
    public void setCanConfirm(boolean canConfirm) {
        this.canConfirm = canConfirm;
    }
}
