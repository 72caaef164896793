/*
 * Holds one page of hongbao records with their paging numbers, tagged max_page, page, perpage and
 * total. Besides the main list, it keeps a second list, extraHongbaos, which getList does not
 * return.
 */
package cn.dordator.shequ.bean.userMange;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表
 */

public class UserHongbaoList extends Entity implements ListEntity<UserHongbao> {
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
	 * getList and getHongbaoItems return this same instance. setHongbaos replaces it.
	 */
	private List<UserHongbao> hongbaos = new ArrayList<UserHongbao>();
	/**
	 * This list is kept apart from the paged list and only changes through setExtraHongbaos or
	 * through the list that getExtraHongbaos returns.
	 */
	private List<UserHongbao> extraHongbaos = new ArrayList<UserHongbao>();
	

	@Override
	public List<UserHongbao> getList() {
		return hongbaos;
	}



	@Override
	public int getMaxPage() {
		return maxPage;
	}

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

	public List<UserHongbao> getHongbaoItems() {
		return hongbaos;
	}

	public void setHongbaos(List<UserHongbao> hongbaos) {
		this.hongbaos = hongbaos;
	}

	public List<UserHongbao> getExtraHongbaos() {
		return extraHongbaos;
	}

	public void setExtraHongbaos(List<UserHongbao> extraHongbaos) {
		this.extraHongbaos = extraHongbaos;
	}

}
