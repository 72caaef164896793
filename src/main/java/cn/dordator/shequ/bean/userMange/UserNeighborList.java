/*
 * Holds one page of neighbour entries with the paging numbers max_page, page, perpage and total.
 * It implements ListEntity through getCurrentPage, getMaxPage and getDatas2.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻居列表
 */

public class UserNeighborList extends Entity implements
		ListEntity<UserNeighbor> {
	private static final long serialVersionUID = 1L;
	@EntityDescribe(name = "max_page")
	private int maxPage;
	@EntityDescribe(name = "page")
	private int page;
	@EntityDescribe(name = "perpage")
	private int perPage;
	@EntityDescribe(name = "total")
	private int total;
	/**
	 * getDatas2 and getNeighborItems return this same instance, so changes through either are
	 * shared. setList replaces it.
	 */
	private List<UserNeighbor> neighbors = new ArrayList<UserNeighbor>();

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	@Override
	public int getCurrentPage() {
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
	public List<UserNeighbor> getDatas2() {
		return neighbors;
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

	public List<UserNeighbor> getNeighborItems() {
		return neighbors;
	}

	public void setList(List<UserNeighbor> neighbors) {
		this.neighbors = neighbors;
	}
	
}
