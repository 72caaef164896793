/*
 * One pay option with a name, a description, a double price and an int state, as listed under
 * paytmps in EventDetail and in EventPayTempList.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class EventPayTemp extends Entity {
	@EntityDescribe(name = "des")
	public String des;
	@EntityDescribe(name = "price")
	public double price;
	@EntityDescribe(name = "state")
	public int state;
	@EntityDescribe(name = "name")
	public String name;

	public String getDes() {
		return des;
	}

	public double getPrice() {
		return price;
	}

	public int getState() {
		return state;
	}

	public String getName() {
		return name;
	}

}
