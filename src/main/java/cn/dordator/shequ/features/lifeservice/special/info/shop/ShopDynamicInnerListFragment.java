/*
 * Lists a shop's news and discover entries in a nested child list. newInstance stores the shop id,
 * and readArguments restores it and creates the ShopPresenter that createAdapter passes to
 * ShopDetailDynamicListAdapter. loadPage requests the list for that shop. A successful response
 * string reaches loadData through showResult, and fetchEntity parses such a string with
 * ShopDetailDynamicList.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.os.Bundle;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailDynamicList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailDynamicListAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailItemDecoration;
import cn.dordator.shequ.ui.base.BaseSectionNestChildRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDynamicInnerListFragment extends BaseSectionNestChildRecyclerViewFragment<BaseSectionBean<Entity>> {

    public static final String ARG_SHOP_ID = "SHOP_ID";

    public int shopId;
    /**
     * Built in readArguments from parentActivity; the adapter gets whatever this field holds when
     * createAdapter runs.
     */
    public ShopPresenter presenter;


    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter() {
        return new ShopDetailDynamicListAdapter(childRecyclerView, new ArrayList<BaseSectionBean<Entity>>(), presenter);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Uses the same ShopDetailItemDecoration as the shop index list.
        this.childRecyclerView.addItemDecoration(new ShopDetailItemDecoration());
    }

    @Override
    public void loadPage(int currentPage) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the shop id is sent. currentPage is not part of the request, so every page asks for
        // the same list.
        params.put("id", shopId);
        this.requestSimple("/fuwu/shop/news_list_and_discover_list", params, true, new CommonHttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showResult(ShopDynamicInnerListFragment.this, response);
            }

            // The failure and finish handlers only call through to CommonHttpCallback.
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public static ShopDynamicInnerListFragment newInstance(int shopId) {
        Bundle args = new Bundle();
        args.putInt(ARG_SHOP_ID, shopId);
        ShopDynamicInnerListFragment fragment = new ShopDynamicInnerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static void showResult(ShopDynamicInnerListFragment fragment, String response) {


        fragment.loadData(response);
    }

    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> fetchEntity(String response) throws HttpResponseResultException {
        // Any HttpResponseResultException from the parser propagates to the caller.
        ListEntityImpl<BaseSectionBean<Entity>> parsedDate = Parser.parseEntity(new ShopDetailDynamicList(), response);
        return parsedDate;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arg = getArguments();
        if (arg != null) {
            // Missing arguments or a missing key leave shopId at 0, which is still sent as id.
            shopId = arg.getInt(ARG_SHOP_ID, 0);
        }
        presenter = new ShopPresenter(parentActivity);
    }

}
