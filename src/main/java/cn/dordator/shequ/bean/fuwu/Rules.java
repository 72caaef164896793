/*
 * Holds one rule record parsed from JSON. It carries a name, type values, day and hour strings, an
 * excluding name, a boolean state, and the full, reduced and discount amounts as doubles. Every
 * field is public and also has a plain getter and setter. Implementing Serializable lets whole
 * Rules objects go through Java serialization, with serialVersionUID fixed at 1.
 */
package cn.dordator.shequ.bean.fuwu;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.io.Serializable;

public class Rules extends Entity implements Serializable {
	/**
	 * The "id" key is stored in ruleId. This class does not override the inherited id accessors,
	 * so getRuleId is the getter for this field.
	 */
	@EntityDescribe(name = "id")
	public int ruleId;
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "type")
	public int type;
	@EntityDescribe(name = "day")
	public String day;
	@EntityDescribe(name = "hour")
	public String hour;
	@EntityDescribe(name = "excluding_name")
	public String excludingName;
	@EntityDescribe(name = "state")
	public boolean state;
	@EntityDescribe(name = "full")
	public double full;
	@EntityDescribe(name = "reduced")
	public double reduced;
	@EntityDescribe(name = "discount")
	public double discount;
	//满减下是否允许叠加
	@EntityDescribe(name = "overlaying")
	public boolean overlaying;
	/**
	 * Annotated with the same key name "type" as the type field. getType and getRuleType read the
	 * two fields separately, and setType and setRuleType change only their own field.
	 */
	@EntityDescribe(name = "type")
	public int ruleType;

	public String getDay() {
		return day;
	}

	public double getDiscount() {
		return discount;
	}

	public String getExcludingName() {
		return excludingName;
	}

	public double getFull() {
		return full;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getRuleType() {
		return ruleType;
	}

	public String getHour() {
		return hour;
	}

	public int getRuleId() {
		return ruleId;
	}

	public double getReduced() {
		return reduced;
	}

	public boolean isState() {
		return state;
	}

	public boolean isOverlaying() {
		return overlaying;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setExcludingName(String excludingName) {
		this.excludingName = excludingName;
	}

	public void setFull(double full) {
		this.full = full;
	}

	public void setRuleType(int ruleType) {
		this.ruleType = ruleType;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public void setOverlaying(boolean overlaying) {
		this.overlaying = overlaying;
	}

	public void setReduced(double reduced) {
		this.reduced = reduced;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Keep this at 1. Changing it makes Java serialization reject Rules instances that were
	 * serialized with the old value.
	 */
	public static final long serialVersionUID = 1L;

}
