/*
 * Holds values tagged num, phone, phone_format, xiaoqu and xiaoqu_id together with a category
 * list; num and phone are kept as strings while xiaoquId is an int. Each CategoryListBean pairs a
 * name with a list of plain-string children, so the categories form a two-level tree with no ids.
 */
package cn.dordator.shequ.bean.homedecor;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class HomeDecorDataInfo extends Entity {
	@EntityDescribe(name = "num")
	public String num;

	@EntityDescribe(name = "phone")
	public String phone;

	@EntityDescribe(name = "phone_format")
	public String phoneFormat;

	@EntityDescribe(name = "xiaoqu")
	public String xiaoqu;

	@EntityDescribe(name = "xiaoqu_id")
	public int xiaoquId;

	/**
	 * getCategoryList returns this list itself, so changes to the returned list change this
	 * object.
	 */
	@EntityDescribe(name = "category_list")
	public List<CategoryListBean> categoryList;

	public List<CategoryListBean> getCategoryList() {
		return categoryList;
	}

	public String getNum() {
		return num;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneFormat() {
		return phoneFormat;
	}

	public String getXiaoqu() {
		return xiaoqu;
	}

	public int getXiaoquId() {
		return xiaoquId;
	}

	public void setCategoryList(List<CategoryListBean> categoryList) {
		this.categoryList = categoryList;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneFormat(String phoneFormat) {
		this.phoneFormat = phoneFormat;
	}

	public void setXiaoqu(String xiaoqu) {
		this.xiaoqu = xiaoqu;
	}

	public void setXiaoquId(int xiaoquId) {
		this.xiaoquId = xiaoquId;
	}

	/**
	 * One category; children holds the strings under the child key, with no further nesting.
	 */
	public static class CategoryListBean extends Entity {
		@EntityDescribe(name = "name")
		public String name;
		@EntityDescribe(name = "child")
		public List<String> children;

		public List<String> getChildren() {
			return children;
		}

		public void setChildren(List<String> children) {
			this.children = children;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
