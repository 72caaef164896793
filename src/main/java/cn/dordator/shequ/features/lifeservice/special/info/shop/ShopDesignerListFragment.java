/*
 * Shows a shop's designers as a paged two-column grid inside a nested child list. newInstance
 * stores the shop id in the arguments, and readArguments copies it back into shopId. loadPage
 * sends that id with the page number to the designer endpoint. A successful response string goes
 * through showResult to loadData, and fetchEntity is the override that parses such a string into
 * section beans. The span lookup in createLayoutManager and the DesignerItemDecoration both work
 * on the adapter that createAdapter builds.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.homedecor.ShopDetailDesignerList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.special.info.support.DesignerItemDecoration;
import cn.dordator.shequ.features.lifeservice.special.info.support.DesignerListAdapter;
import cn.dordator.shequ.ui.base.BaseSectionNestChildRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDesignerListFragment extends BaseSectionNestChildRecyclerViewFragment<BaseSectionBean<Entity>> {

    public static final String ARG_SHOP_ID = "SHOP_ID";

    /**
     * Shop whose designers are requested. It stays 0 when there are no arguments or the key is
     * missing, and that 0 is then sent as shop_id.
     */
    public int shopId;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns: the lookup returns 2 for a full row or 1 for half a row, so ordinary
        // designer items sit two per row.
        GridLayoutManager manager = new GridLayoutManager(parentActivity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter instanceof DesignerListAdapter) {
                    DesignerListAdapter innerAdapter = (DesignerListAdapter) adapter;
                    // Positions at or past the adapter's item count are not looked up in the
                    // sections and take the full row.
                    if (position >= adapter.getItemCount()) {
                        return 2;
                    }
                    if (innerAdapter.isHeader(position) ||
                            innerAdapter.isFooter(position)) {
                        return 2;
                    }
                    // The section is found first because the normal view type lookup needs both
                    // section and position. For example, a normal type of 2 gives span 2, alone on
                    // its row, and any other type gives span 1.
                    int section = innerAdapter.getSectionForPosition(position);
                    int viewType = innerAdapter.getNormalViewType(section, position);
                    // view type 2 fills the whole row
                    if (viewType == 2) {
                        return 2;
                    }
                    return 1;
                }
                // With any other adapter class every position takes the full row, so the grid
                // shows one item per row.
                return 2;
            }

        });
        return manager;
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter() {
        return new DesignerListAdapter(childRecyclerView, new ArrayList<BaseSectionBean<Entity>>(), parentActivity);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Added after super.initRecyclerView, and handed the same adapter that the span lookup
        // reads.
        this.childRecyclerView.addItemDecoration(new DesignerItemDecoration(adapter));
    }

    @Override
    public void loadPage(int currentPage) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("shop_id", shopId);
        // Only onSuccess adds behaviour here; onFailure just defers to CommonHttpCallback.
        this.requestSimple("/home_decor/designer", params, true, new CommonHttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showResult(ShopDesignerListFragment.this, response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    public static ShopDesignerListFragment newInstance(int shopId) {
        Bundle args = new Bundle();
        args.putInt(ARG_SHOP_ID, shopId);
        ShopDesignerListFragment fragment = new ShopDesignerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static helper that takes the fragment explicitly and forwards the raw response string to
     * loadData.
     */
    private static void showResult(ShopDesignerListFragment fragment, String response) {
        fragment.loadData(response);
    }

    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> fetchEntity(String response) throws HttpResponseResultException {
        // Parses into a ShopDetailDesignerList target; any HttpResponseResultException from the
        // parser propagates to the caller.
        ListEntityImpl<BaseSectionBean<Entity>> parsedDate = Parser.parseEntity(new ShopDetailDesignerList(), response);
        return parsedDate;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arg = getArguments();
        if (arg != null) {
            // The default of 0 covers a bundle without the shop id key.
            shopId = arg.getInt(ARG_SHOP_ID, 0);
        }
    }
}
