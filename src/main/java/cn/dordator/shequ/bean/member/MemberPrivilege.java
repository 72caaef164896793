/*
 * Pairs a text with an integer amount, set by the constructor or later through setters. Unlike the
 * neighbouring classes, its fields carry no EntityDescribe names.
 */
package cn.dordator.shequ.bean.member;

import cn.dordator.shequ.bean.Entity;

public class MemberPrivilege extends Entity {
	public String text;
	public int amount;

	public MemberPrivilege(String title, int count) {
		super();
		this.text = title;
		this.amount = count;
	}

	public int getAmount() {
		return amount;
	}

	public String getText() {
		return text;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setText(String text) {
		this.text = text;
	}

}
