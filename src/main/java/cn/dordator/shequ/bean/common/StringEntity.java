/*
 * Wraps a single string value in an Entity.
 */
package cn.dordator.shequ.bean.common;

import cn.dordator.shequ.bean.Entity;

public class StringEntity extends Entity {

	public String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
