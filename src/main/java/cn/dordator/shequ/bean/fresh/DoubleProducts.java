/*
 * Holds one record made of two product slots plus a title, with plain getters and setters; either
 * slot may be left null.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;

public class DoubleProducts extends Entity {
	/**
	 * 一条记录包含两个产品
	 */
	public Product firstProduct;
	public Product secondProduct;
	public String title;
	
	public Product getFirstProduct() {
		return firstProduct;
	}

	public Product getSecondProduct() {
		return secondProduct;
	}

	public String getTitle() {
		return title;
	}
	
	/**
	 * True if at least one slot is filled, so a record with only the second product set still
	 * counts as having products.
	 */
	public boolean hasProduct(){
		return firstProduct!=null||secondProduct!=null;
	}

	public void setFirstProduct(Product firstProduct) {
		this.firstProduct = firstProduct;
	}
	public void setSecondProduct(Product secondProduct) {
		this.secondProduct = secondProduct;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
