/*
 * Turns raw response strings into product, cart, order and coupon beans. Every method follows one
 * path: Parser.parseCommonResponse splits the string into a code and a data value. A code of 0
 * sends data, cast to the JSON type the target expects, to that type's parser, and any other code
 * raises HttpResponseResultException carrying that code and data's string form. A JSONException
 * from parsing becomes HttpResponseResultException with code -1 and the exception message, so
 * callers catch that one type rather than JSONException.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.cart.Cart;
import cn.dordator.shequ.bean.fresh.cart.ShoppingCartBean;
import cn.dordator.shequ.bean.fresh.order.ConfirmOrder;
import cn.dordator.shequ.bean.fresh.order.OrderDetail;
import cn.dordator.shequ.bean.fresh.order.OrderList;
import cn.dordator.shequ.bean.fresh.order.PayCheckout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods keep no state and do not depend on each other; the caller picks the one that matches
 * the request it made.
 */
public class ProductParser {
	public static Cart fetchCart(String cartJson) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(cartJson);
			if(resultResponse.getCode()==0){
				return Cart.parseJson((JSONObject)resultResponse.getData());
			}else{
				// data's toString text becomes the exception message, so on an error code the
				// server's data value, whatever its JSON type, is what the caller sees.
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			// -1 is used as the code when parsing fails, since no server code is available in that
			// case.
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	public static ConfirmOrder fetchConfirmOrder (String confirmOrder) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(confirmOrder);
			if(resultResponse.getCode()==0){
				return ConfirmOrder.parseJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Coupon data is a JSONArray rather than an object, and goes to FreshCouponList.parse.
	 */
	public static FreshCouponList fetchFreshCouponList (String couponJson) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(couponJson);
			if(resultResponse.getCode()==0){
				return FreshCouponList.parse((JSONArray)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Wraps the parsed FreshHomeBean in a new map under the key fresh_bean; the map holds nothing
	 * else.
	 */
	public static Map<String,Object> fetchFreshHome (String homeJson) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(homeJson);
			if(resultResponse.getCode()==0){
				Map<String,Object>  returnParmars = new HashMap<String, Object>();
				returnParmars.put("fresh_bean", FreshHomeBean.parse((JSONObject)resultResponse.getData()));
				return returnParmars;
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Uses ProductList.fromJson, so only the data array is read and the paging fields stay 0;
	 * fetchProductListWithPaging is the variant that reads them.
	 */
	public static ProductList fetchProductList (String prodList) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(prodList);
			if(resultResponse.getCode()==0){
				return ProductList.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * The orders still to be commented come in the same page shape as any order list.
	 */
	public static OrderList fetchNoCommentOrderList (String noCommentOrderList) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(noCommentOrderList);
			if(resultResponse.getCode()==0){
				return OrderList.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	public static OrderDetail fetchOrderDetail (String orderDetailJson) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(orderDetailJson);
			if(resultResponse.getCode()==0){
				return OrderDetail.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Same parser as fetchNoCommentOrderList; the two differ only in the string passed in.
	 */
	public static OrderList fetchOrderList (String orderList) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(orderList);
			if(resultResponse.getCode()==0){
				return OrderList.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	public static PayCheckout fetchPayCheckout (String payCheckout) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(payCheckout);
			if(resultResponse.getCode()==0){
				return PayCheckout.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Failures inside ProductDetail.fromJson, such as missing comments or pics arrays, surface
	 * here as code -1.
	 */
	public static ProductDetail fetchProductDetail (String productDetail) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(productDetail);
			if(resultResponse.getCode()==0){
				return ProductDetail.fromJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Goes through fromJsonPaged, so max_page, perpage, total, page and extras.tuijian are read as
	 * well as data.
	 */
	public static ProductList fetchProductListWithPaging (String prodList) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(prodList);
			if(resultResponse.getCode()==0){
				return ProductList.fromJsonPaged((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Like the coupon list, recommend data is cast to JSONArray and passed to
	 * RecommendList.fromJsonArray.
	 */
	public static RecommendList fetchRecommendList (String recmdListString) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(recmdListString);
			if(resultResponse.getCode()==0){
				return RecommendList.fromJsonArray((JSONArray)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
	/**
	 * Parses into ShoppingCartBean through its parseJson, a different type from the Cart returned
	 * by fetchCart.
	 */
	public static ShoppingCartBean fetchShoppingCart (String shoppingCart) throws HttpResponseResultException {
		try {
			CommonHttpPostResponse resultResponse = Parser
					.parseCommonResponse(shoppingCart);
			if(resultResponse.getCode()==0){
				return ShoppingCartBean.parseJson((JSONObject)resultResponse.getData());
			}else{
				throw new HttpResponseResultException(resultResponse.getCode(),resultResponse.getData().toString());
			}
		} catch (JSONException e) {
			throw new HttpResponseResultException(-1,e.getMessage());
		}
	}
}
