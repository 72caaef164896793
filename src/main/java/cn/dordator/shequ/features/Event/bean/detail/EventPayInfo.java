/*
 * Pay summary for an event, with total and original price as doubles, a message, a name and order
 * numbers as one string. It also holds the list of payment strings and a PayDes with one text per
 * payment key.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class EventPayInfo extends Entity {

	@EntityDescribe(name = "total_price")
	public double totalPrice;
	@EntityDescribe(name = "msg")
	public String msg;
	@EntityDescribe(name = "origin_price")
	public double originPrice;
	@EntityDescribe(name = "payments")
	public List<String> payments;
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "order_nos")
	public String orderNos;
	@EntityDescribe(name = "payments_des")
	public PayDes paymentsDes;

	public String getMsg() {
		return msg;
	}

	public String getOrderNos() {
		return orderNos;
	}

	public double getOriginPrice() {
		return originPrice;
	}

	public PayDes getPaymentsDes() {
		return paymentsDes;
	}

	public List<String> getPayments() {
		return payments;
	}

	public String getName() {
		return name;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Holds one string for each of the upper-case keys WEIXIN, ALIPAY and CMB, and has no field
	 * for any other key.
	 */
	public static class PayDes extends Entity {
		@EntityDescribe(name = "WEIXIN")
		public String weixin;
		@EntityDescribe(name = "ALIPAY")
		public String alipay;
		@EntityDescribe(name = "CMB")
		public String cmb;

		public String getAlipay() {
			return alipay;
		}

		public String getCmb() {
			return cmb;
		}

		public String getWeixin() {
			return weixin;
		}
	}
}
