/*
 * Holds one page of UserHelp items along with the page, perpage, total and max_page values, and
 * serves the items through ListEntity. It also groups the items by category: getNames builds a
 * list of distinct categories once, and getHelpsByName filters the items down to one category.
 */
package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class UserHelpList extends Entity implements ListEntity<UserHelp> {

	@EntityDescribe(name = "page")
	public int page;

	@EntityDescribe(name = "perpage")
	public int perPage;
	@EntityDescribe(name = "total")
	public int total;
	@EntityDescribe(name = "max_page")
	public int maxPage;
	/**
	 * getHelps() and getDatas2() both return this list itself, so a caller's changes show up here;
	 * setHelps swaps in the caller's list.
	 */
	public List<UserHelp> helps = new ArrayList<UserHelp>();
	public List<String> names = new ArrayList<String>();
	public boolean namesBuilt = false;

	@Override
	public List<UserHelp> getDatas2() {
		return helps;
	}

	public int getPerPage() {
		return perPage;
	}

	// Collects the distinct categories of the helps once and caches them
	public List<String> getNames() {
		// Categories keep the order they are first seen, so A, B, A, C gives [A, B, C]; a null
		// category is added once. After the first call namesBuilt stays true, so a later setHelps
		// is not reflected.
		if (!namesBuilt) {
			for (int i = 0; i < helps.size(); i++) {
				if (!names.contains(helps.get(i).getCategory())) {
					names.add(helps.get(i).getCategory());
				}
			}
			namesBuilt = true;
		}
		return names;
	}

	public int getTotal() {
		return total;
	}

	public List<UserHelp> getHelpsByName(String name) {
		List<UserHelp> temp = new ArrayList<UserHelp>();
		for (int i = 0; i < helps.size(); i++) {
			// Calls equals on name, so a null name throws NullPointerException; an unknown name
			// gives an empty list.
			if (name.equals(helps.get(i).getCategory())) {
				temp.add(helps.get(i));
			}
		}
		return temp;
	}

	@Override
	public int getCurrentPage() {
		return page;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	public List<UserHelp> getHelps() {

		return helps;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setHelps(List<UserHelp> helps) {
		this.helps = helps;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
}
