/*
 * Holds the order type, order number and order type id of one order linked to a hongbao, each
 * tagged with its @EntityDescribe key.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

/**
 * 红包-订单实体类
 */

public class UserHongbaoOrder extends Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "order_type")
	private String orderType;
	@EntityDescribe(name = "order_no")
	private String orderNo;
	@EntityDescribe(name = "order_type_id")
	private int orderTypeId;

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(int orderTypeId) {
		this.orderTypeId = orderTypeId;
	}
}
