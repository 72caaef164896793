/*
 * Holds one public shop entry: a title, a creation time string and a pvs count, each filled from
 * the JSON key given in its EntityDescribe.
 */
package cn.dordator.shequ.bean.lifeservice.shopPublic;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopPublic extends Entity {
	@EntityDescribe(name = "created_at")
	public String createdAt;
	/**
	 * Kept as an int, unlike the string fields around it.
	 */
	@EntityDescribe(name = "pvs")
	public int pvs;
	@EntityDescribe(name = "title")
	public String title;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public int getPvs() {
		return pvs;
	}

	public String getTitle() {
		return title;
	}

	public void setPvs(int pvs) {
		this.pvs = pvs;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
