/*
 * Holds one page of comments together with the paging figures (current page, last page, page size,
 * total), and exposes the page numbers and the list through the ListEntity methods.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class FreshCommentList extends Entity implements
		ListEntity<FreshComment> {
	public static final long serialVersionUID = 1L;
	@EntityDescribe(name = "page")
	public int currentPage;
	@EntityDescribe(name = "max_page")
	public int maxPage;
	@EntityDescribe(name = "perpage")
	public int perPage;
	@EntityDescribe(name = "total")
	public int total;
	/**
	 * Starts as an empty list, so the getters return a non-null list until setComments replaces
	 * it.
	 */
	public List<FreshComment> comments = new ArrayList<FreshComment>();

	/**
	 * Returns the same list object as getCommentList, so an element added through one is seen
	 * through the other.
	 */
	@Override
	public List<FreshComment> getDatas2() {
		return comments;
	}

	public List<FreshComment> getCommentList() {
		return comments;
	}

	public int getPerPage() {
		return perPage;
	}

	public int getTotal() {
		return total;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	public void setComments(List<FreshComment> comments) {
		this.comments = comments;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

}
