/*
 * Carries a list of RefundHelpBean entries, each a title and content pair, plus two strings tagged
 * other and phone, and hands the entries to ListEntityImpl through getChildData. Unlike RefundList
 * and RefundDetailList it does not override setDataFromJson, so its paging is left as the
 * superclass sets it.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class RefundHelpList extends ListEntityImpl<RefundHelpList.RefundHelpBean> {
	@EntityDescribe(name = "other")
	public String other;
	@EntityDescribe(name = "phone")
	public String phone;
	@EntityDescribe(name = "data")
	public List<RefundHelpBean> data;

	public String getOther() {
		return other;
	}

	public String getPhone() {
		return phone;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public List<RefundHelpBean> getChildData() {
		return data;
	}

	public static class RefundHelpBean extends Entity {

		@EntityDescribe(name = "content")
		public String content;
		@EntityDescribe(name = "title")
		public String title;

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
