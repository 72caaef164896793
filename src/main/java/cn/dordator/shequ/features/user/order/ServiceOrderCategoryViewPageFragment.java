/*
 * A pager with two tabs: the full service-order list and the category list. initData reads the
 * starting tab from the host activity's intent, and initView selects it.
 */
package cn.dordator.shequ.features.user.order;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderListFragment;
import cn.dordator.shequ.ui.base.LsBaseViewPageFragment;

public class ServiceOrderCategoryViewPageFragment extends LsBaseViewPageFragment {
    public static final String ORDER_TAB_INDEX_EXTRA = "order_tab_index";
    public int mTabIndex;

    @Override
    public void initPages(ViewPageFragmentAdapter adapter) {
        String[] tabTitles = {"全部", "按商户类目"};
        adapter.addPage(tabTitles[0], "all", ServiceOrderListFragment.class, new Bundle());
        adapter.addPage(tabTitles[1], "category", ServiceOrderCategoryFragment.class, new Bundle());
    }

    @Override
    public void onPagerReady() {
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initData() {
        super.initData();
        // 0, the first tab, when the intent has no extra.
        mTabIndex = parentActivity.getIntent().getIntExtra(ORDER_TAB_INDEX_EXTRA, 0);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Values outside 0 to 2 are ignored, and the pager stays on its default page.
        if (mTabIndex >= 0 && mTabIndex <= 2) {
            viewPager.setCurrentItem(mTabIndex);
        }
    }
}
