/*
 * Holds one page of points history rows together with paging numbers, exposed through
 * HaveHeadAndListEntity. getDatas2 returns the rows, getCurrentPage and getMaxPage give the
 * paging, and getHeadData gives an empty map.
 */
package cn.dordator.shequ.bean.jifen;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.HaveHeadAndListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JifenList extends Entity implements HaveHeadAndListEntity<JifenDetails, Map<String, Object>> {
    /**
     * Null until setItems is called; getDatas2 returns this same list, not a copy.
     */
    public List<JifenDetails> items;
    public int totalCount;
    public int pageSize;
    public int maxPage;
    public int currentPage;

    @Override
    public List<JifenDetails> getDatas2() {
        return items;
    }

    @Override
    public Map<String, Object> getHeadData() {
        return new HashMap<>();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List<JifenDetails> items) {
        this.items = items;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getMaxPage() {
        return maxPage;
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
