package cn.dordator.shequ.bean.user;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户优惠券列表
 */
public class UserHongbaoList extends Entity implements ListEntity<UserHongbao> {

	public static final long serialVersionUID = 1L;

	/**
	 * This is the list exposed through getDatas2 for paging. otherHongbaos is a separate list and
	 * is not part of that paging.
	 */
	public List<UserHongbao> hongbaos = new ArrayList<UserHongbao>();

	/**
	 * Both lists start empty, and their setters replace the list rather than merging into it.
	 */
	public List<UserHongbao> otherHongbaos = new ArrayList<UserHongbao>();

	@EntityDescribe(name = "page")
	public int page;

	@EntityDescribe(name = "perpage")
	public int perPage;

	@EntityDescribe(name = "total")
	public int total;

	@EntityDescribe(name = "max_page")
	public int maxPage;

	/**
	 * Returns the live list, not a copy, so callers that add to it change this object.
	 */
	@Override
	public List<UserHongbao> getDatas2() {
		return this.hongbaos;
	}

	/**
	 * @return the perPage
	 */
	public int getPerPage() {
		return perPage;
	}

	/**
	 * @return the otherHongbaos
	 */
	public List<UserHongbao> getOtherHongbaos() {
		return otherHongbaos;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @return the hongbaos
	 */
	public List<UserHongbao> getHongbaos() {
		return hongbaos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.dordator.shequ.bean.ListEntity#getCurrentPage()
	 */
	@Override
	public int getCurrentPage() {
		return page;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.dordator.shequ.bean.ListEntity#getMaxPage()
	 */
	@Override
	public int getMaxPage() {
		return maxPage;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @param perPage
	 *            the perPage to set
	 */
	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	/**
	 * @param otherHongbaos
	 *            the otherHongbaos to set
	 */
	public void setOtherHongbaos(List<UserHongbao> otherHongbaos) {
		this.otherHongbaos = otherHongbaos;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @param hongbaos
	 *            the hongbaos to set
	 */
	public void setHongbaos(List<UserHongbao> hongbaos) {
		this.hongbaos = hongbaos;
	}

	/**
	 * @param maxPage
	 *            the maxPage to set
	 */
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
}
