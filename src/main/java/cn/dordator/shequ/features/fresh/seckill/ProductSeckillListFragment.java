/*
 * Shows a paged list of seckill products for one xiaoqu and catalog, both read from the fragment
 * arguments in initParams. refreshData and loadNextPage both go through loadPage, which requests a
 * page from FreshManage.getMiaoshaProductsV2. The callback passes the raw response to loadData or,
 * on failure, calls onLoadError. requestList parses the response text and trims the app-wide
 * seckill reminder map so it holds only products in that response. Tapping an item opens the
 * seckill detail page for that product.
 */
package cn.dordator.shequ.features.fresh.seckill;

import android.view.View;
import android.widget.AdapterView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.Product;
import cn.dordator.shequ.bean.fresh.ProductList;
import cn.dordator.shequ.bean.fresh.ProductParser;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.support.FreshSeckillListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class ProductSeckillListFragment extends LsBaseListFragment<Product> {

    /**
     * Argument keys that ProductSeckillViewPageFragment.buildArgs uses to pass the xiaoqu id and
     * catalog into this fragment.
     */
    public static final String XIAOQU_ID_KEY = "xiaoqu_id";
    public static final String CATALOG_KEY = "catalog";

    /**
     * 进行中
     */
    public static final String SELLING = "selling";

    public static final String BOOKING = "booking";

    /**
     * Both are filled in initParams and sent with every page request; catalog is also handed to
     * the adapter.
     */
    public int xiaoquId;
    public int catalog;

    @Override
    public void initData() {
        // The first load is page 1, the same request as a pull-to-refresh.
        refreshData();
    }

    /**
     * 创建列表适配器
     */
    @Override
    public LsBaseListAdapter<Product> createAdapter() {
        FreshSeckillListAdapter fSecklListAdapter = new FreshSeckillListAdapter(listView, new ArrayList<Product>(), R.layout.v_seckill_item, catalog);
        fSecklListAdapter.setActivity(parentActivity);
        return fSecklListAdapter;
    }

    /**
     * 加载更多
     */
    @Override
    public void loadNextPage() {
        // Stops at the last known page. For example, with currentPage 3 and maxPage 3 nothing is
        // requested, while with currentPage 2 page 3 is loaded.
        if (currentPage < maxPage) {
            loadPage(currentPage + 1);
        }
    }

    /**
     * 解析数据，并只保留当前列表中商品的秒杀提醒
     */
    @Override
    public ListEntity<Product> requestList(String inputStream) throws HttpResponseResultException {
        ProductList productList = ProductParser.fetchProductList(inputStream);
        // This is the shared reminder map held by AppContext, so clearing and refilling it below
        // changes it for the whole app.
        HashMap discussRemindKill = AppContext.getAppContext().getmDiscussRemindKill();
        HashMap discussCurremdNewKill = new HashMap<>();
        Iterator<Product> iterator = productList.getProducts().iterator();
        while (iterator.hasNext()) {
            Product next = iterator.next();
            // Copies a reminder only when its product id appears in this response. Reminders for
            // other ids, including products from pages loaded earlier, are not carried over.
            if (discussRemindKill.containsKey(next.getId())) {
                discussCurremdNewKill.put(next.getId(), discussRemindKill.get(next.getId()));
            }
        }
        // Clears and refills the same map object instead of replacing it, so every holder of the
        // AppContext reference sees the trimmed contents; the result is then persisted.
        discussRemindKill.clear();
        discussRemindKill.putAll(discussCurremdNewKill);
        UpdateDataTaskUtils.saveDiscussRemindKill(discussRemindKill);
        return productList;
    }

    /**
     * nextPage goes out as the "page" parameter. Both callbacks forward to the static helpers
     * before calling the super implementation.
     */
    private void loadPage(int nextPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", nextPage);
        FreshManage.getMiaoshaProductsV2(BaseFragment.httpClient, xiaoquId, catalog, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String errorMessage) {
                handleLoadFailure(ProductSeckillListFragment.this);
                super.onFailure(errorNo, errorMessage);
            }

            @Override
            public void onSuccess(String responseData) {
                handleResponse(ProductSeckillListFragment.this, responseData);
                super.onSuccess(responseData);
            }
        });
    }

    public static void handleLoadFailure(ProductSeckillListFragment productSeckillFragment) {
        productSeckillFragment.onLoadError();
    }

    public static void handleResponse(ProductSeckillListFragment productSeckillFragment, String responseData) {
        productSeckillFragment.loadData(responseData);
    }

    @Override
    public void initParams() {
        // Both values default to 0 when the argument is missing; they must be set before
        // super.initParams runs.
        xiaoquId = getArguments().getInt(XIAOQU_ID_KEY, 0);
        catalog = getArguments().getInt(CATALOG_KEY, 0);
        super.initParams();
    }

    @Override
    public void refreshData() {
        loadPage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The item comes from the adapter at the clicked position, and only its id is passed as
        // "product_id" to the detail page.
        Product p = (Product) parent.getAdapter().getItem(position);
        // 跳转到详情
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", p.getId());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.PRODUCTSECKILLDETIAL);
    }
}
