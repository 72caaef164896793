/*
 * A category entry holding an int key and a string name, each tagged with its response key.
 */
package cn.dordator.shequ.features.Event.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class EventCate extends Entity {
	@EntityDescribe(name = "key")
	public int key;
	@EntityDescribe(name = "name")
	public String name;

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

}
