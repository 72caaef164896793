/*
 * Lists the user's distribution customers one page at a time. loadPage posts only the page number
 * and hands a successful body to the base class's loadCachedData. fetchListData parses that body
 * into the customer list entity. Rows sit on a white container and are separated by dividers built
 * from 12 dp values.
 */
package cn.dordator.shequ.features.distribution;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.distribution.DistributionCustomerList;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.distribution.support.DistributionCustomerListAdapter;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.CommonRecyclerViewDivider;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class DistributionCustomerFragment extends LsBaseListRecyclerViewFragment<DistributionCustomerList.DistributionCustomer> {

    @Override
    public ListEntityImpl<DistributionCustomerList.DistributionCustomer> fetchListData(String responseBody) throws HttpResponseResultException {
        // The parsed object is returned directly as the list entity; no side data is kept from the
        // response.
        DistributionCustomerList customerList = Parser.parseEntity(new DistributionCustomerList(), responseBody);
        return customerList;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The container is found by id and recolored only if this layout contains it.
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.rl_container_parent);
        if (relativeLayout != null)
            relativeLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    public LsBaseRecyclerViewAdapter<DistributionCustomerList.DistributionCustomer> createAdapter() {
        return new DistributionCustomerListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Both divider arguments are 12 dp converted to pixels for the device density.
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewDivider(
                parentActivity, DensityUtils.dip2px(parentActivity, 12),
                DensityUtils.dip2px(parentActivity, 12)));
    }

    @Override
    public void loadPage(final int currPage) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", currPage);
        requestSimple("/distribution/log/customer_list", hashMap, true, new CommonHttpCallback() {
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
                DistributionCustomerFragment.this.loadCachedData(responseBody);
            }
        });
    }

    @Override
    public void onEntityClick(View v, DistributionCustomerList.DistributionCustomer entity, int position) {

    }
}
