/*
 * Holds one option axis of a multi-SKU product: a key and the string values offered for it, each
 * field tagged with an EntityDescribe name.
 */
package cn.dordator.shequ.bean.multisku;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class MultiSku extends Entity {
	@EntityDescribe(name = "key")
	public String key;
	@EntityDescribe(name = "values")
	public List<String> values = new ArrayList<>();

	public String getKey() {
		return key;
	}

	public List<String> getValues() {
		return values;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
