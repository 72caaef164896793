/*
 * Builds the full view of one order from a JSON object. fromJson hands a new instance to
 * JsonToEntity.populate for the annotated fields, then fills the nested parts by hand: delivery,
 * express, an optional third-party block, the auto-confirm time, and the products, track and
 * details arrays. Those arrays become OrderProduct, OrderRoute and OrderPrice lists. The populate
 * call has to come first, because the auto-confirm step reads canConfirm from the populated bean.
 * Callers then read the result through the getters, and isCommentable folds two permission flags
 * into one answer.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.ThirdParty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends Entity {

    @EntityDescribe(name = "order_no")
    public String orderNo;

    @EntityDescribe(name = "total_price")
    public double totalPrice;

    /**
     * Read from the total_yunfei key. It is one of four fields marked needOpt = true, along with
     * shopPhone, groupOrder and canShopComment.
     */
    @EntityDescribe(name = "total_yunfei", needOpt = true)
    public double totalShippingFee;

    @EntityDescribe(name = "discount")
    public double discount;

    @EntityDescribe(name = "discount_price")
    public double discountPrice;

    @EntityDescribe(name = "jifen")
    public int points;

    @EntityDescribe(name = "order_time")
    public String orderTime;

    // 订单状态
    @EntityDescribe(name = "status")
    public String status;

    // 状态颜色 status_color
    @EntityDescribe(name = "status_color")
    public String statusColor;

    /**
     * Integer status code kept beside the string status field. Its display text arrives separately
     * under new_status_name.
     */
    @EntityDescribe(name = "new_status")
    // 新状态码
    public int newStatus;

    @EntityDescribe(name = "new_status_name")
    // 状态名称
    public String newStatusName;

    // 自动确认收货时间 auto_confirm_time
    public String autoConfirmTime;

    // 商品
    public List<OrderProduct> products;
    // 详情
    public List<OrderPrice> prices;
    // 物流
    public List<OrderRoute> tracks;

    // 总商品数
    @EntityDescribe(name = "nums")
    public int itemCount;

    // 是否可支付
    @EntityDescribe(name = "can_pay")
    public boolean canPay;

    // 是否可确认收货
    @EntityDescribe(name = "can_confirm")
    public boolean canConfirm;

    /**
     * Per-order comment flag. isCommentable still returns true when only canShopComment is set.
     */
    @EntityDescribe(name = "can_comment")
    public boolean canComment;

    // 是否可取消
    @EntityDescribe(name = "can_cancel")
    public boolean canCancel;

    // 备注
    @EntityDescribe(name = "remark")
    public String remark;

    // 消息
    @EntityDescribe(name = "msg")
    public String message;

    // 快递信息
    public OrderExpress express;

    // 是否分单
    @EntityDescribe(name = "is_chaidan")
    public boolean isSplit;

    // 配送信息
    public OrderDelivery delivery;

    @EntityDescribe(name = "shop_phone", needOpt = true)
    public String shopPhone;

    @EntityDescribe(name = "group_order", needOpt = true)
    public String groupOrder;

    // 通知
    @EntityDescribe(name = "notice")
    public String notice;

    /**
     * Second comment flag, combined with canComment by isCommentable.
     */
    @EntityDescribe(name = "can_shop_comment", needOpt = true)
    public boolean canShopComment;

    /**
     * A missing delivery, express, products, track or details key makes the org.json getters throw
     * JSONException. So does any array element that is not an object. In either case the call
     * returns no bean at all rather than a partly filled one.
     */
    public static OrderDetail fromJson(JSONObject jsonData) throws JSONException {
        // Runs first so that canConfirm is already set when the auto-confirm check below reads it.
        OrderDetail bean = JsonToEntity.populate(new OrderDetail(), jsonData);
        // deliver
        bean.setDelivery(OrderDelivery.parseJson(jsonData.getJSONObject("delivery")));
        // Like delivery, express is required, and the object is handed to OrderExpress.fromJson.
        bean.setExpress(OrderExpress.fromJson(jsonData.getJSONObject("express")));
        // auto_confirm_time is read only when canConfirm is true, so autoConfirmTime stays null
        // for other orders. A confirmable order whose JSON lacks the key gets "" from optString,
        // so callers can see either null or an empty string.
        if (bean.isCanConfirm()) {
            bean.setAutoConfirmTime(jsonData.optString("auto_confirm_time"));
        }
        // optJSONObject returns null when third_party is absent or not an object, so thirdParty
        // stays null instead of the parse failing.
        JSONObject thirdPartyObj = jsonData.optJSONObject("third_party");
        if (thirdPartyObj != null)
            bean.setThirdParty(ThirdParty.fromJson(thirdPartyObj));
        // products
        JSONArray products = jsonData.getJSONArray("products");
        // Products keep their JSON order. An empty products array gives an empty list, not null.
        List<OrderProduct> productlist = new ArrayList<OrderProduct>();
        for (int i = 0; i < products.length(); i++) {
            OrderProduct p = OrderProduct
                    .fromJson(products.getJSONObject(i));
            productlist.add(p);
        }
        bean.setProducts(productlist);

        // track
        JSONArray tracks = jsonData.getJSONArray("track");
        // The JSON key is the singular track, and its entries become OrderRoute objects stored in
        // tracks.
        List<OrderRoute> orderTracks = new ArrayList<OrderRoute>();
        for (int i = 0; i < tracks.length(); i++) {
            OrderRoute model = OrderRoute.fromJson(tracks.getJSONObject(i));
            orderTracks.add(model);
        }
        bean.setTracks(orderTracks);

        // prices
        JSONArray prices = jsonData.getJSONArray("details");
        // Entries come from the details key but are stored in the prices field.
        List<OrderPrice> orderPrices = new ArrayList<OrderPrice>();
        for (int i = 0; i < prices.length(); i++) {
            OrderPrice model = OrderPrice.fromJson(prices.getJSONObject(i));
            orderPrices.add(model);
        }
        bean.setPrices(orderPrices);

        return bean;
    }

    public List<OrderRoute> getTracks() {
        return tracks;
    }

    public double getTotalShippingFee() {
        return totalShippingFee;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    /**
     * Either flag is enough. With canComment false and canShopComment true the result is true, and
     * it is false only when both flags are false.
     */
    public boolean isCommentable() {
        return canComment || canShopComment;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setAutoConfirmTime(String autoConfirmTime) {
        this.autoConfirmTime = autoConfirmTime;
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

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public void setDelivery(OrderDelivery delivery) {
        this.delivery = delivery;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setExpress(OrderExpress express) {
        this.express = express;
    }

    public void setGroupOrder(String groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setSplit(boolean isSplit) {
        this.isSplit = isSplit;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Null unless fromJson saw canConfirm true; may be an empty string when the key was missing.
     */
    public String getAutoConfirmTime() {
        return autoConfirmTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCanShopComment() {
        return canShopComment;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public OrderDelivery getDelivery() {
        return delivery;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getDiscount() {
        return discount;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPrices(List<OrderPrice> prices) {
        this.prices = prices;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public OrderExpress getExpress() {
        return express;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroupOrder() {
        return groupOrder;
    }

    public int getPoints() {
        return points;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNewStatusName() {
        return newStatusName;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getNotice() {
        return notice;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setThirdParty(ThirdParty thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public List<OrderPrice> getPrices() {
        return prices;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public void setTracks(List<OrderRoute> tracks) {
        this.tracks = tracks;
    }

    public String getRemark() {
        return remark;
    }

    public void setTotalShippingFee(double totalShippingFee) {
        this.totalShippingFee = totalShippingFee;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    /**
     * Null when the JSON had no third_party object.
     */
    public ThirdParty getThirdParty() {
        return thirdParty;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Declared after the accessors. It is set only through setThirdParty, which fromJson calls
     * when third_party is present.
     */
    public ThirdParty thirdParty;

}
