/*
 * Lists one shop's products in a nested child recycler view. newInstance stores the shop id in the
 * fragment arguments, and initArguments reads it back and builds the ShopPresenter that the
 * adapter receives. loadPage posts that id to the shop product-list endpoint and passes the raw
 * success body to the base class's loadData. fetchEntity turns a response string into a
 * HomeDecorShopProductList.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.os.Bundle;

import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.HomeDecorShopProductList;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailProduct;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopHomeDecorInnerListAdapter;
import cn.dordator.shequ.ui.base.BaseNestChildRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopHomeDecorProductInnerFragment
        extends
        BaseNestChildRecyclerViewFragment<ShopDetailProduct>
{
    public static final String EXTRA_SHOP_ID = "SHOP_ID";

    public int shopId;
    public ShopPresenter shopPresenter;

    /**
     * The id travels in the arguments Bundle, so it is read in initArguments rather than passed to
     * a constructor.
     */
    public static ShopHomeDecorProductInnerFragment newInstance(int id)
    {
        ShopHomeDecorProductInnerFragment productInnerFragment = new ShopHomeDecorProductInnerFragment();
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
            // If there are no arguments or the key is absent, shopId is 0 and that 0 is sent as
            // the request id.
            shopId = args.getInt(EXTRA_SHOP_ID, 0);
        }
        shopPresenter = new ShopPresenter(parentActivity);
    }

    @Override
    public LsBaseRecyclerViewAdapter<ShopDetailProduct> createAdapter()
    {
        // The adapter starts empty, and the shared presenter is handed to it.
        return new ShopHomeDecorInnerListAdapter(childRecyclerView, new ArrayList<ShopDetailProduct>(), shopPresenter);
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
                // The inherited onSuccess runs first, then the body is forwarded through the
                // static helper to loadData.
                onProductsResponse(ShopHomeDecorProductInnerFragment.this, t);
            }
        });
    }

    public static void onProductsResponse(
            ShopHomeDecorProductInnerFragment fragment, String t)
    {
        fragment.loadData(t);
    }

    @Override
    public ListEntityImpl<ShopDetailProduct> fetchEntity(String response)
            throws HttpResponseResultException
    {
        // The body is parsed into a fresh HomeDecorShopProductList, whose items are
        // ShopDetailProduct. Parser.parseEntity is declared to throw HttpResponseResultException.
        return Parser.parseEntity(new HomeDecorShopProductList(), response);
    }
}
