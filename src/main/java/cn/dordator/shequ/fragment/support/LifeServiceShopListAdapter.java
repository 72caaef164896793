package cn.dordator.shequ.fragment.support;

/**
 * 分组的商家列表：LifeServiceShopItemDecoration据此在每组（第0组除外）可展开的行前留出间隔
 */
public interface LifeServiceShopListAdapter {

    /**
     * position处的行是否为可展开的商家行
     */
    boolean isExpandable(int position);

    /**
     * position处的行所在分组的序号，从0开始
     */
    int getSectionIndex(int position);
}
