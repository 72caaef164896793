/*
 * Parses one order: populate is given the annotated fields, then the required "products" array
 * becomes OrderProduct objects and the optional "third_party" and "promotion" objects are read by
 * their own parsers. The server's can-flags combine with each product's comment state in
 * isCommentable to decide whether the order can still be commented on. Promotion is a nested
 * entity holding a promotion name and an end value.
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

public class Order extends Entity {

	@EntityDescribe(name = "order_no")
	public String orderNo;
	@EntityDescribe(name = "order_time")
	public String orderTime;
	@EntityDescribe(name = "status")
	public String status;
	@EntityDescribe(name = "status_color")
	public String statusColor;
	@EntityDescribe(name = "status_num")
	public int statusNum;
	@EntityDescribe(name = "can_pay")
	public boolean canPay;
	@EntityDescribe(name = "can_confirm")
	public boolean canConfirm;
	@EntityDescribe(name = "can_comment")
	public boolean canComment;
	@EntityDescribe(name = "can_cancel")
	public boolean canCancel;
	@EntityDescribe(name = "total_price")
	public double totalPrice;
	@EntityDescribe(name = "discount_price")
	public double discountPrice;
	@EntityDescribe(name = "discount")
	public double discount;
	@EntityDescribe(name = "is_chaidan")
	public boolean chaidan;
	/**
	 * Defaults to true, so an order built by the no-argument constructor counts as
	 * shop-commentable until the value is overwritten; marked needOpt.
	 */
	@EntityDescribe(name = "can_shop_comment", needOpt = true)
	public boolean canShopComment = true;
	@EntityDescribe(name = "shop_phone")
	public String shopPhone;
	@EntityDescribe(name = "nums")
	public int nums;
	@EntityDescribe(name = "new_status")
	public int newStatus;
	@EntityDescribe(name = "new_status_name")
	public String newStatusName;
	@EntityDescribe(name = "third_party", needOpt = true)
	public ThirdParty thirdParty;
	public Promotion promotion;
	/**
	 * Carries an annotation, yet parseJson always replaces it with the list it builds from
	 * "products".
	 */
	@EntityDescribe(name = "products")
	public List<OrderProduct> products;

	/**
	 * Builds an order without JSON; fields not passed in keep their Java defaults, and
	 * canShopComment takes the argument instead of its default of true.
	 */
	public Order(List<OrderProduct> products, int nums, String orderNo,
			boolean isCanShopComment, ThirdParty thirdParty) {
		this.products = products;
		this.nums = nums;
		this.orderNo = orderNo;
		this.canShopComment = isCanShopComment;
		this.thirdParty = thirdParty;
	}

	public static Order parseJson(JSONObject jsonObject) throws JSONException {
		Order order = JsonToEntity.populate(new Order(), jsonObject);
		// getJSONArray throws when "products" is missing; an empty array leaves an empty list,
		// which isAllProductsValid reports as true.
		JSONArray productsArr = jsonObject.getJSONArray("products");
		List<OrderProduct> products = new ArrayList<>();
		for (int i = 0; i < productsArr.length(); i++) {
			products.add(OrderProduct.fromJson(productsArr.getJSONObject(i)));
		}
		// third_party is also annotated; here it is set again from ThirdParty.fromJson whenever
		// the key holds an object.
		JSONObject optJSONObject = jsonObject.optJSONObject("third_party");
		if (optJSONObject != null) {
			order.setThirdParty(ThirdParty.fromJson(optJSONObject));
		}
		JSONObject optJSONObject2 = jsonObject.optJSONObject("promotion");
		if (optJSONObject2 != null) {
			// Promotion is filled through setDataFromJson on a new instance rather than through
			// populate.
			Promotion promotion = new Promotion();
			promotion.setDataFromJson(optJSONObject2);
			order.setPromotion(promotion);
		}
		order.setProducts(products);
		return order;
	}

	public void setCanCancel(boolean isCanCancel) {
		this.canCancel = isCanCancel;
	}

	public void setCanComment(boolean isCanComment) {
		this.canComment = isCanComment;
	}

	public void setCanConfirm(boolean isCanConfirm) {
		this.canConfirm = isCanConfirm;
	}

	public void setCanPay(boolean isCanPay) {
		this.canPay = isCanPay;
	}

	public void setCanShopComment(boolean isCanShopComment) {
		this.canShopComment = isCanShopComment;
	}

	public void setChaidan(boolean isChaidan) {
		this.chaidan = isChaidan;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setNums(int nums) {
		this.nums = nums;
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

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusColor(String statusColor) {
		this.statusColor = statusColor;
	}

	public void setStatusNum(int statusNum) {
		this.statusNum = statusNum;
	}

	public void setThirdParty(ThirdParty thirdParty) {
		this.thirdParty = thirdParty;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getDiscount() {
		return discount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public String getNewStatusName() {
		return newStatusName;
	}

	public int getNewStatus() {
		return newStatus;
	}

	public int getNums() {
		return nums;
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

	public Promotion getPromotion() {
		return promotion;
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

	public int getStatusNum() {
		return statusNum;
	}

	public ThirdParty getThirdParty() {
		return thirdParty;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Checks comment state: returns false at the first product whose isCommented is false, and
	 * true when all are commented or the list is empty.
	 */
	public boolean isAllProductsValid() {
		for (OrderProduct product : products) {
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
	 * && binds tighter than ||, so this is (canComment and some product not commented) or
	 * canShopComment. Example: canComment true with both products commented gives false if
	 * canShopComment is false, true if it is true.
	 */
	public boolean isCommentable() {
		return canComment && !isAllProductsValid() || isCanShopComment();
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

	public boolean isChaidan() {
		return chaidan;
	}

	/**
	 * No-argument constructor; parseJson hands a new instance of it to populate.
	 */
	public Order() {
	}

	public static class Promotion extends Entity {

		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "end")
		public int end;

		public int getEnd() {
			return end;
		}

		/**
		 * Sets end; it is the only setter this class has for that field.
		 */
		public void setEnd3(int end) {
			this.end = end;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
