/*
 * A hongbao entry from an event detail, with its number, name, category, state, limit amount,
 * value, show flag and indate, each tagged with its response key.
 */
package cn.dordator.shequ.features.Event.bean.detail;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class EventHongBao extends Entity {
	@EntityDescribe(name = "no")
	public String no;
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "category")
	public int category;
	@EntityDescribe(name = "state")
	public int state;
	@EntityDescribe(name = "limit_amount")
	public double limitAmount;
	@EntityDescribe(name = "value")
	public int value;
	@EntityDescribe(name = "show")
	public boolean show;
	@EntityDescribe(name = "indate")
	public long indate;
	/**
	 * Has no EntityDescribe tag and starts false. setUsable is its only setter here, so whatever
	 * decides usability runs outside this class.
	 */
	public boolean usable;

	public int getCategory() {
		return category;
	}

	public long getIndate() {
		return indate;
	}

	public double getLimitAmount() {
		return limitAmount;
	}

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public int getValue() {
		return value;
	}

	public boolean isUsable() {
		return usable;
	}

	public boolean isShow() {
		return show;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}
}
