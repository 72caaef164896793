/*
 * Implements ListEntity for pages of XiaoQuSuggest, where getDatas2 supplies the suggestions and
 * currentPage and maxPage back the paging getters.
 */
package cn.dordator.shequ.bean;

import java.util.List;

public class XiaoQuSuggestList extends Entity implements ListEntity<XiaoQuSuggest> {
        /**
         * pageSize and totalCount have plain getters and setters but are not part of the
         * ListEntity overrides.
         */
        public int currentPage;
        public int pageSize;
        public int totalCount;
        public int maxPage;
        public List<XiaoQuSuggest> suggestions;

    /**
     * getDatas2 and getSuggestions return the same list reference, which is null until suggestions
     * is assigned.
     */
    @Override
    public List<XiaoQuSuggest> getDatas2() {
        return suggestions;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<XiaoQuSuggest> getSuggestions() {
        return suggestions;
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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSuggestions(List<XiaoQuSuggest> suggestions) {
        this.suggestions = suggestions;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }
}
