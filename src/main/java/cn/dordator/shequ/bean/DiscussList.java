/*
 * One page of forum posts with a separate list of top posts, exposed through
 * HaveHeadAndListEntity. Both lists are null until their setters run. The paging fields are plain
 * values with no checks.
 */
package cn.dordator.shequ.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求回调数据转换类：论坛帖子列表
 */
public class DiscussList extends Entity implements
		HaveHeadAndListEntity<Discuss, Map<String, Object>> {

	public ArrayList<Discuss> getDiscusses() {
		return discusses;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<Discuss> getTopDiscusses() {
		return topDiscusses;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setDiscusses(ArrayList<Discuss> discusses) {
		this.discusses = discusses;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTopDiscusses(ArrayList<Discuss> topDiscusses) {
		this.topDiscusses = topDiscusses;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}


	/**
	 * Returns only discusses, without merging topDiscusses in, and returns null until setDiscusses
	 * is called.
	 */
	public List<Discuss> getDatas2() {
		return discusses;
	}

	@Override
	public Map<String, Object> getHeadData() {
		// Builds a fresh empty map on each call. Entries put into it are lost, and two calls
		// return different objects.
		return new HashMap<String, Object>();
	}

	public int currentPage;
	public int maxPage;
	public ArrayList<Discuss> discusses;
	public int pageSize;
	public int totalCount;
	public ArrayList<Discuss> topDiscusses;

}
