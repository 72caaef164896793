/*
 * Hosts three income tabs for withdrawable, frozen and total income. Each tab is a
 * DistributionIncomeListFragment given its own status through a Bundle. The status field decides
 * which tab is shown first.
 */
package cn.dordator.shequ.features.distribution;

import android.os.Bundle;

import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequ.ui.base.support.IntentDataDescribe;
import cn.dordator.shequ.ui.base.support.ParamType;
import cn.dordator.shequ.utils.distribution.DistributionConstant;

/**
 * 收入列表分页
 */
public class DistributionIncomeContentFragment extends LsBaseViewPageFragment {
    /**
     * Marked as an int intent parameter under the same key the income list reads; it defaults to
     * 0.
     */
    @IntentDataDescribe(paramName = DistributionIncomeListFragment.STATUS_KEY, paramType = ParamType.INT)
    public int status = 0;

    private Bundle getParamsBundle(int status) {
        // A fresh bundle for each page, so each tab's list requests its own status.
        Bundle bundle = new Bundle();
        bundle.putInt(DistributionIncomeListFragment.STATUS_KEY, status);
        return bundle;
    }

    @Override
    public void initPages(ViewPageFragmentAdapter mAdapter) {
        String[] titles = new String[]{"可提现收入", "冻结收入", "累计收入"};
        mAdapter.addPageWithOptions(titles[0], "DISTRIBUTION_STATUS_ORDER_FINISH", DistributionIncomeListFragment.class, getParamsBundle(DistributionConstant.codeTwenty), true, 3);
        mAdapter.addPageWithOptions(titles[1], "DISTRIBUTION_STATUS_INIT", DistributionIncomeListFragment.class, getParamsBundle(DistributionConstant.codeTen), true, 3);
        mAdapter.addPageWithOptions(titles[2], "DISTRIBUTION_STATUS_ALL_INCOME", DistributionIncomeListFragment.class, getParamsBundle(DistributionConstant.codeTwoHundredOne), true, 3);
        mAdapter.setSingleLineTabs(true);
        // Maps the status to a tab index in the order the pages were added; a status matching none
        // of the three constants leaves index 0, the withdrawable tab.
        int item = 0;
        if (status == DistributionConstant.codeTwenty)
            item = 0;
        else if (status == DistributionConstant.codeTen)
            item = 1;
        else if (status == DistributionConstant.codeTwoHundredOne)
            item = 2;
        // Passing false switches to the tab without a smooth scroll animation.
        this.viewPager.setCurrentItem(item, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_viewpager;
    }
}
