/*
 * Shows one shop's products as a sectioned list in a nested child recycler view. newInstance
 * stores the shop id in the arguments, and initArguments reads it back and creates a ShopPresenter
 * for the sectioned adapter. initRecyclerView adds a ShopDetailItemDecoration on top of the base
 * setup. loadPage posts the id to the same product-list endpoint used by the home-decor variant
 * and hands the raw body to loadData. fetchEntity parses that body as a
 * ShopDetailAggregationProductList of BaseSectionBean items instead of a flat product list.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.os.Bundle;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailAggregationProductList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailItemDecoration;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopProductInnerListAdapter;
import cn.dordator.shequ.ui.base.BaseSectionNestChildRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopProductInnerListFragment
        extends
        BaseSectionNestChildRecyclerViewFragment<BaseSectionBean<Entity>>
{
    public static final String EXTRA_SHOP_ID = "SHOP_ID";

    public int shopId;
    public ShopPresenter shopPresenter;

    /**
     * The id is stored in the arguments Bundle and read back in initArguments.
     */
    public static ShopProductInnerListFragment newInstance(int id)
    {
        ShopProductInnerListFragment productInnerFragment = new ShopProductInnerListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SHOP_ID, id);
        productInnerFragment.setArguments(args);
        return productInnerFragment;
    }

    @Override
    public void initArguments()
    {
        super.initArguments();
        Bundle args = getArguments();
        if (args != null) {
            // A missing Bundle or key leaves shopId at 0, and that 0 is then sent as the request
            // id.
            shopId = args.getInt(EXTRA_SHOP_ID, 0);
        }
        shopPresenter = new ShopPresenter(parentActivity);
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter()
    {
        // The sectioned adapter starts with an empty list and receives the presenter created in
        // initArguments.
        return new ShopProductInnerListAdapter(childRecyclerView, new ArrayList<BaseSectionBean<Entity>>(),
                shopPresenter);
    }

    @Override
    public void initRecyclerView()
    {
        super.initRecyclerView();
        // The decoration is added after super.initRecyclerView, which leaves the base class's own
        // setup of childRecyclerView untouched.
        ShopDetailItemDecoration itemDecoration = new ShopDetailItemDecoration();
        childRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void loadPage(int page)
    {
        HashMap<String, Object> params = new HashMap<>();
        // The request body carries only the shop id.
        params.put("id", shopId);
        requestSimple("/fuwu/shop/product_list", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg)
            {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                // The inherited onSuccess runs first, then the body goes through the static helper
                // to the base class's loadData.
                onProductsResponse(ShopProductInnerListFragment.this, t);
            }
        });
    }

    public static void onProductsResponse(
            ShopProductInnerListFragment fragment, String t)
    {
        fragment.loadData(t);
    }

    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> fetchEntity(String response)
            throws HttpResponseResultException
    {
        // The same endpoint's body is read here as a ShopDetailAggregationProductList, which
        // yields section beans rather than ShopDetailProduct rows.
        return Parser.parseEntity(new ShopDetailAggregationProductList(), response);
    }
}
