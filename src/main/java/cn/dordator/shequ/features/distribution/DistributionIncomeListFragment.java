/*
 * Shows a paged list of distribution income records filtered by one status. initData reads the
 * status from the fragment arguments, and loadPage sends it with the page number. A successful
 * body goes to the base class's loadCachedData, and fetchListData parses it into the income list
 * entity. The same class backs every income tab; only the status differs.
 */
package cn.dordator.shequ.features.distribution;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.distribution.DistributionIncomeList;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.distribution.support.DistributionIncomeListAdapter;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.CommonRecyclerViewDivider;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class DistributionIncomeListFragment extends LsBaseListRecyclerViewFragment<DistributionIncomeList.DistributionIncomeBean> {
    /**
     * Bundle key used by the home screen, the tab host and this list to carry the income status.
     */
    public static final String STATUS_KEY = "BUNDLE_KEY_STATUS";
    /**
     * Sent as the "status" parameter. It stays 0 when there are no arguments, and it is also 0
     * when the bundle lacks the key, because Bundle.getInt defaults to 0.
     */
    public int status;

    @Override
    public ListEntityImpl<DistributionIncomeList.DistributionIncomeBean> fetchListData(String responseBody) throws HttpResponseResultException {
        DistributionIncomeList customerList = Parser.parseEntity(new DistributionIncomeList(), responseBody);
        return customerList;
    }

    @Override
    public LsBaseRecyclerViewAdapter<DistributionIncomeList.DistributionIncomeBean> createAdapter() {
        return new DistributionIncomeListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initData() {
        super.initData();
        Bundle data = getArguments();
        if (data != null) {
            status = data.getInt(STATUS_KEY);
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Both divider values are 12 dp converted to pixels.
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewDivider(
                parentActivity, DensityUtils.dip2px(parentActivity, 12),
                DensityUtils.dip2px(parentActivity, 12)));
    }

    @Override
    public void loadPage(final int currPage) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", currPage);
        hashMap.put("status", status);
        requestSimple("/distribution/order/list", hashMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                DistributionIncomeListFragment.this.loadCachedData(responseBody);
            }
        });
    }

    @Override
    public void onEntityClick(View v, DistributionIncomeList.DistributionIncomeBean entity, int position) {

    }
}
