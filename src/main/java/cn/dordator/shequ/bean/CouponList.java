/*
 * A page of coupons for ListEntity consumers, carrying the item list with page size, total count,
 * current page and last page.
 */
package cn.dordator.shequ.bean;

import java.util.List;

/**
 * Coupon优惠卷列表
 */
public class CouponList extends Entity implements ListEntity<Coupon> {

    public static final long serialVersionUID = 1L;

    /**
     * Returns the same list object as getDatas2, so a change made through one is seen through the
     * other. Both return null until setItems is called.
     */
    public List<Coupon> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setItems(List<Coupon> items) {
        this.items = items;
    }

    public List<Coupon> items;
    public int pageSize;
    public int totalCount;
    /**
     * Paging numbers are kept exactly as set. None is derived from items, and currentPage is not
     * checked against maxPage.
     */
    public int currentPage;

    @Override
    public List<Coupon> getDatas2() {
        return items;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    public int maxPage;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }
}
