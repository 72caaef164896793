/*
 * Holds one page of help entries together with its paging numbers, which are tagged with the
 * @EntityDescribe keys max_page, page, perpage and total. getList and getHelpItems return the same
 * list, so the category list and the category filter both work over that shared list.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class UserHelpList extends Entity implements ListEntity<UserHelp> {
	@EntityDescribe(name = "max_page")
	private int maxPage;
	@EntityDescribe(name = "page")
	private int page;
	@EntityDescribe(name = "perpage")
	private int perPage;
	@EntityDescribe(name = "total")
	private int total;
	/**
	 * setHelps replaces this list, and getList and getHelpItems both return whichever instance is
	 * current.
	 */
	private List<UserHelp> helps = new ArrayList<UserHelp>();
	private List<String> uniqueNames = new ArrayList<String>();
	private boolean uniqueNamesLoaded = false;

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	@Override
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	@Override
	public List<UserHelp> getList() {
		return helps;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<UserHelp> getHelpItems() {
		return helps;
	}

	public void setHelps(List<UserHelp> helps) {
		this.helps = helps;
	}

	// 各条目分类去重后的列表，首次调用时生成
	public List<String> getUniqueNames() {
		// The list is built only once and then cached. Entries added later, or a list passed to
		// setHelps afterwards, do not change it. Categories keep the order in which they first
		// appear, so categories A, B, A give [A, B].
		if (uniqueNamesLoaded == false) {
			for (int i = 0; i < helps.size(); i++) {
				if (!this.uniqueNames.contains(helps.get(i).getCategory())) {
					this.uniqueNames.add(helps.get(i).getCategory());
				}
			}
			uniqueNamesLoaded = true;
		}
		return this.uniqueNames;
	}

	/**
	 * Returns a new list with matching entries in their original order, or an empty list if none
	 * match. category must not be null, because equals is called on it.
	 */
	public List<UserHelp> filterHelps(String category) {
		List<UserHelp> results = new ArrayList<UserHelp>();
		for (int i = 0; i < helps.size(); i++) {
			if (category.equals(helps.get(i).getCategory())) {
				results.add(helps.get(i));
			}
		}
		return results;
	}

}
