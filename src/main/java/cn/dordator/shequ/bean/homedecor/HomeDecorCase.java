/*
 * Holds the summary of one home decoration case as plain fields, each tagged with an
 * @EntityDescribe key name; HomeDecorCaseListBean and HomeDecorCaseDetailList keep these objects
 * in lists, and HomeDecorDesignerDetailListBean wraps them as case entries.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class HomeDecorCase extends Entity {
	@EntityDescribe(name = "cover_img")
	public String coverImg;
	/**
	 * The style field goes by the key fg, so renaming the field leaves its key unchanged.
	 */
	@EntityDescribe(name = "fg")
	public String style;
	@EntityDescribe(name = "pic_num")
	public int picNum;
	@EntityDescribe(name = "price")
	public String price;
	@EntityDescribe(name = "name")
	public String name;
	@EntityDescribe(name = "type")
	public String type;

	public String getCoverImg() {
		return coverImg;
	}

	public String getStyle() {
		return style;
	}

	public int getPicNum() {
		return picNum;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

}
