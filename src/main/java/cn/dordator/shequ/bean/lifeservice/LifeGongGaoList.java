package cn.dordator.shequ.bean.lifeservice;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ListEntity;

import java.util.List;

/**
 * 生活服务 公告列表实体
 */
public class LifeGongGaoList extends Entity implements ListEntity<LifeGongGao> {

    /**
     * items is null until setItems is called. getDatas2 and getItems return this same reference.
     */
    public List<LifeGongGao> items;

    public int totalCount;
    public int pageSize;
    public int currentPage;
    /**
     * maxPage is stored, not derived. For example, 45 items at 10 per page gives 5 pages only if
     * the caller sets that value.
     */
    public int maxPage;

    /**
     * ListEntity hook. It returns items unchanged, so it can be null.
     */
    @Override
    public List<LifeGongGao> getDatas2() {
        return items;
    }

    /**
     * @return the items
     */
    public List<LifeGongGao> getItems() {
        return items;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @param page the currentPage to set
     */
    public void setCurrentPage(int page) {
        currentPage = page;

    }

    /*
     * (non-Javadoc)
     *
     * @see cn.dordator.shequ.bean.ListEntity#getCurrentPage()
     */
    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * @return the maxPage
     */
    @Override
    public int getMaxPage() {
        return maxPage;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<LifeGongGao> items) {
        this.items = items;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param totalCount the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @param maxPage the maxPage to set
     */
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

}
