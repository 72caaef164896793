/*
 * Builds the order-confirmation data. JsonToEntity.populate is given the annotated price, freight
 * and points fields, then four optional arrays become lists through their own parsers: "deliverys"
 * into OrderDelivery, "orders" into PreviewOrder, "hongbaos" into HongBao and "detail" into
 * OrderPrice. Each list is set only when its key holds an array, so any of the four getters can
 * return null after parsing and callers must check before iterating.
 */
package cn.dordator.shequ.bean.fresh.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.HongBao.HongBao;
import cn.dordator.shequ.bean.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrder extends Entity {

    @EntityDescribe(name = "market_price")
    public double marketPrice;
    @EntityDescribe(name = "total_price")
    public double totalPrice;
    @EntityDescribe(name = "discount")
    public double discount;
    @EntityDescribe(name = "discount_price")
    public double discountPrice;
    @EntityDescribe(name = "total_yunfei")
    public double totalYunfei;
    /**
     * The three points fields are the only ones in this class marked needOpt.
     */
    @EntityDescribe(name = "show_jifen", needOpt = true)
    public boolean showJifen;
    @EntityDescribe(name = "jifen_text", needOpt = true)
    public String jifenText;
    @EntityDescribe(name = "jifen", needOpt = true)
    public int jifen;
    /**
     * These four lists have no initial value; each stays null unless parseJson finds the matching
     * array.
     */
    public List<OrderDelivery> deliveries;
    public List<PreviewOrder> previewOrders;
    public List<HongBao> hongBaos;
    public List<OrderPrice> orderPrices;

    /**
     * No-argument constructor; parseJson hands a new instance of it to populate.
     */
    public ConfirmOrder() {

    }

    public static ConfirmOrder parseJson(JSONObject jsonObject)
            throws JSONException {
        ConfirmOrder confirmOrder = JsonToEntity.populate(
                new ConfirmOrder(), jsonObject);
        JSONArray deliveriesArr = jsonObject.optJSONArray("deliverys");
        if (deliveriesArr != null) {
            List<OrderDelivery> deliveries = new ArrayList<>();
            for (int i = 0; i < deliveriesArr.length(); i++) {
                // Only object elements are kept: a null or non-object entry is skipped, so the
                // list can be shorter than the array; [{...}, null, {...}] gives two deliveries.
                if (deliveriesArr.optJSONObject(i) != null) {
                    deliveries.add(OrderDelivery.parseJson(deliveriesArr
                            .getJSONObject(i)));
                }
            }
            confirmOrder.setDeliveries(deliveries);
        }

        JSONArray previewOrderJsonArr = jsonObject.optJSONArray("orders");
        if (previewOrderJsonArr != null) {
            List<PreviewOrder> previewOrders = new ArrayList<>();
            for (int i = 0; i < previewOrderJsonArr.length(); i++) {
                // Unlike the delivery loop, this loop and the hongbao and detail loops call
                // getJSONObject directly, so a non-object element throws JSONException and the
                // whole parse fails.
                previewOrders.add(PreviewOrder.parse(previewOrderJsonArr.getJSONObject(i)));
            }
            confirmOrder.setPreviewOrders(previewOrders);
        }
        JSONArray optJSONArray = jsonObject.optJSONArray("hongbaos");
        if (optJSONArray != null) {
            List<HongBao> hongBaos = new ArrayList<>();
            for (int i = 0; i < optJSONArray.length(); i++) {
                hongBaos.add(HongBao.fromJson(optJSONArray.getJSONObject(i)));
            }
            confirmOrder.setHongBaos(hongBaos);
        }
        // The "detail" entries become the OrderPrice list returned by getOrderPrices, in array
        // order.
        JSONArray orderPricesJsonArr = jsonObject.optJSONArray("detail");
        if (orderPricesJsonArr != null) {
            List<OrderPrice> orderPrices = new ArrayList<>();
            for (int i = 0; i < orderPricesJsonArr.length(); i++) {
                orderPrices.add(OrderPrice.fromJson(orderPricesJsonArr
                        .getJSONObject(i)));
            }
            confirmOrder.setOrderPrices(orderPrices);
        }
        // Each call builds a new object; nothing is cached between calls.
        return confirmOrder;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalYunfei(double totalYunfei) {
        this.totalYunfei = totalYunfei;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public List<HongBao> getHongBaos() {
        return hongBaos;
    }

    public int getJifen() {
        return jifen;
    }

    public String getJifenText() {
        return jifenText;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public List<OrderDelivery> getDeliveries() {
        return deliveries;
    }

    public List<PreviewOrder> getPreviewOrders() {
        return previewOrders;
    }

    public List<OrderPrice> getOrderPrices() {
        return orderPrices;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalYunfei() {
        return totalYunfei;
    }

    public boolean isShowJifen() {
        return showJifen;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setHongBaos(List<HongBao> hongBaos) {
        this.hongBaos = hongBaos;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setJifenText(String jifenText) {
        this.jifenText = jifenText;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setDeliveries(List<OrderDelivery> deliveries) {
        this.deliveries = deliveries;
    }

    public void setPreviewOrders(List<PreviewOrder> previewOrders) {
        this.previewOrders = previewOrders;
    }

    public void setOrderPrices(List<OrderPrice> orderPrices) {
        this.orderPrices = orderPrices;
    }

    public void setShowJifen(boolean showJifen) {
        this.showJifen = showJifen;
    }
}
