package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

/**
 * The name and type accessors map to differently named fields. getName and setName use orderType,
 * while getType and setType use orderTypeId.
 */
public class UserHongbaoOrder extends Entity implements Serializable {
	public static final long serialVersionUID = 1L;
	@EntityDescribe(name = "order_type")
	public String orderType;

	@EntityDescribe(name = "order_no")
	public String orderNo;

	@EntityDescribe(name = "order_type_id")
	public int orderTypeId;

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo
	 *            the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return orderType;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return orderTypeId;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.orderType = name;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.orderTypeId = type;
	}
}
