/*
 * Holds one event result bound by EntityDescribe to its JSON keys, with a getter and setter for
 * each field.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AggregationEvent extends Entity {
	/**
	 * baomingStartHot and baomingStart come from separate keys; nothing here derives one from the
	 * other.
	 */
	@EntityDescribe(name = "baoming_start_hot")
	public String baomingStartHot;
	@EntityDescribe(name = "baoming_start")
	public String baomingStart;
	/**
	 * baomingStatus is the only int field and is 0 until set.
	 */
	@EntityDescribe(name = "baoming_status")
	public int baomingStatus;
	@EntityDescribe(name = "title")
	public String title;
	/**
	 * juli and listPic are stored as strings as received.
	 */
	@EntityDescribe(name = "juli")
	public String juli;
	@EntityDescribe(name = "list_pic")
	public String listPic;
	public String getBaomingStart() {
		return baomingStart;
	}

	public String getBaomingStartHot() {
		return baomingStartHot;
	}

	public int getBaomingStatus() {
		return baomingStatus;
	}

	public String getJuli() {
		return juli;
	}

	public String getTitle() {
		return title;
	}
	public String getListPic() {
		return listPic;
	}

	public void setBaomingStart(String baomingStart) {
		this.baomingStart = baomingStart;
	}

	public void setBaomingStartHot(String baomingStartHot) {
		this.baomingStartHot = baomingStartHot;
	}

	public void setBaomingStatus(int baomingStatus) {
		this.baomingStatus = baomingStatus;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
