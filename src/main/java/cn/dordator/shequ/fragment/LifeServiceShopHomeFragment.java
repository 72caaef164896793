/*
 * Shows a paged list of either shops or products, switched by two tab buttons and filtered by
 * three dropdown menus for category, area and sort order. The filter state lives in string fields
 * that initData seeds from the launching intent. initView then calls switchTab, which rebuilds the
 * menus and starts a load. loadWithLocation either refreshes the location first, with
 * getLocationSuccess then loading page 1, or loads page 1 directly. loadPage builds parameters
 * from the filter fields, picks the endpoint by tab and drops responses that arrive after the tab
 * changed, while fetchListData turns either response into one mixed aggregation list. A cart
 * presenter updates the badge on start, on pull-down and on cart-update bus events.
 */
package cn.dordator.shequ.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.Shop;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopAggregationList;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopProductAggregationList;
import cn.dordator.shequ.bean.lifeservice.special.ProductList;
import cn.dordator.shequ.bean.lifeservice.special.ProductRecommendBean;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.features.lifeservice.cart.support.CartPresenter;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.fragment.support.AggregationPresenter;
import cn.dordator.shequ.fragment.support.ShopProductAggregationListAdapter;
import cn.dordator.shequ.ui.PrivacyPolicyLocationUtils;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.widget.CartScrollListener;
import cn.dordator.shequ.widget.CommonRecyclerViewDivider2;
import cn.dordator.shequ.widget.CustomSelectedTextView;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import cn.dordator.shequ.widget.TwoLevelMenuView;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LifeServiceShopHomeFragment extends LsBaseListRecyclerViewFragment<ShopProductAggregationList.ShopProductAggregation> implements AppContext.RefreshLocationListener, CartPresenter.ICartView {

    /**
     * Keys of the launching activity's intent extras; initData reads the filters, the tab index
     * and the custom-category type and target id through them.
     */
    public static final String KEY_CATE = "BUNDLE_KEY_CATE";
    public static final String KEY_PARENT_CATA = "BUNDLE_KEY_SHOP_PRODUCT_PARENTCATA";
    public static final String KEY_CHILD_CATA = "BUNDLE_KEY_SHOP_PRODUCT_CHILDCATA";
    public static final String KEY_ORDER = "BUNDLE_KEY_SHOP_PRODUCT_ORDER";
    public static final String KEY_PARENT_AREA = "BUNDLE_KEY_SHOP_PRODUCT_PARENTAREA";
    public static final String KEY_CHILD_AREA = "BUNDLE_KEY_SHOP_PRODUCT_CHILDAREA";
    public static final String KEY_TYPE = "BUNDLE_KEY_SHOP_PRODUCT_TYPE";
    public static final String KEY_TARGET_ID = "BUNDLE_KEY_SHOP_PRODUCT_TARGET_ID";
    public static final String KEY_INDEX = "BUNDLE_KEY_SHOP_PRODUCT_INDEX";
    /**
     * Tab ids; loadPage and buildRequestParams test the literal 1, which equals SHOP_TAB.
     */
    public static final int SHOP_TAB = 1;
    public static final int PRODUCT_TAB = 2;
    // Maps a custom category id to its parent category id
    public final HashMap<String, String> categoryMap = new HashMap<String, String>() {
        {
            // Only parseCustomCategory reads this map; for example "110" yields parent "9000", and
            // a key not listed yields null.
            put("101", "1000");
			put("103", "3000");
			put("104", "4000");
			put("105", "5000");
			put("106", "6000");
			put("107", "7000");
			put("108", "8000");
			put("110", "9000");
			put("111", "11000");
			put("112", "12000");
			put("114", "13000");
			put("116", "16000");
			put("117", "14000");
        }
    };

    public ShopPresenter shopPresenter;
    public AggregationPresenter aggregationPresenter;
    public cn.dordator.shequ.features.lifeservice.special.info.support.ShopListItemDecoration shopItemDecoration;
    public CommonRecyclerViewDivider2 productItemDecoration;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    /**
     * Parallel lists in the order category, area, sort, so the indexes 0, 1 and 2 passed to
     * setTitleAt in bindMenuListeners must keep this order.
     */
    public ArrayList<View> menuViews = new ArrayList<>();
    public ArrayList<String> menuTitles = new ArrayList<>();
    public SingleLevelMenuView orderMenu;
    public TwoLevelMenuView areaMenu;
    public TwoLevelMenuView categoryMenu;
    /**
     * Filter state sent by buildRequestParams; "0" stands for no selection, and each value is a
     * menu id rather than display text.
     */
    public String orderValue = "0";

    public String childCategory = "0";
    public String parentCategory = "0";

    public String childArea = "0";
    public String parentArea = "0";

    /**
     * Read when a request is sent and again when its response arrives, so a response for a tab
     * that is no longer shown is discarded.
     */
    public int tabIndex = SHOP_TAB;
    public CartPresenter cartPresenter;
    @BindView(id = R.id.tv_cart_amount)
    public TextView mTvCartAmount;

    @BindView(id = R.id.iv_shop_product_back, click = true)
    public ImageView mIvBack;
    @BindView(id = R.id.btn_data_shop, click = true)
    public CustomSelectedTextView mCstvShop;
    @BindView(id = R.id.btn_data_product, click = true)
    public CustomSelectedTextView mCstvProduct;
    @BindView(id = R.id.tv_shop_product_top_search, click = true)
    public TextView mTvSearch;
    @BindView(id = R.id.cl_cart, click = true)
    public ConstraintLayout mClCart;

    /**
     * Static bridges that let the anonymous HTTP callback in loadPage reach the base class's error
     * and data handling.
     */
    public static void onLoadFailed(LifeServiceShopHomeFragment fragment) {
        fragment.onLoadError();
    }

    public static void onLoadSucceeded(LifeServiceShopHomeFragment fragment, String response) {
        fragment.loadCachedData(response);
    }

    /**
     * The callback reloads whatever the value of granted is; loadWithLocation itself falls back to
     * a load without coordinates when permission is still missing.
     */
    private void requestLocationThenRefresh() {
        PrivacyPolicyLocationUtils.requestLocationPermissionFromFragment(
                parentActivity, this, granted -> {
                    showLoadingDialog();
                    loadWithLocation();
                });
    }

    /**
     * Builds fresh menu views on each call because the sort menu's entries differ between the
     * nearby sort (shop tab) and the general sort (product tab).
     */
    private void rebuildMenus() {
        mEtvMenu.removeAllViews();
        areaMenu = new TwoLevelMenuView(parentActivity);
        orderMenu = new SingleLevelMenuView(parentActivity);
        categoryMenu = new TwoLevelMenuView(parentActivity);

        menuViews.clear();
        menuTitles.clear();

        menuViews.add(categoryMenu);
        menuViews.add(areaMenu);
        menuViews.add(orderMenu);

        if (tabIndex == SHOP_TAB) {
            SelectDataManage.showNearbySortMenu(orderMenu, orderValue);
        } else {
            SelectDataManage.showSortMenu(orderMenu, orderValue);
        }
        SelectDataManage.showAreaMenu(areaMenu, parentArea, childArea, 7);
        SelectDataManage.showShopCategoryMenu(categoryMenu, parentCategory, childCategory, 6);

        menuTitles.add(SelectDataManage.getShopCategoryName(parentCategory, childCategory));
        menuTitles.add(StringUtils.isEmpty(parentArea) ? "全部区域" : SelectDataManage.getAreaName(parentArea, childArea));
        if (tabIndex == SHOP_TAB) {
            menuTitles.add(SelectDataManage.getNearbySortName(orderValue));
        } else {
            menuTitles.add(SelectDataManage.getSortName(orderValue));
        }

        // Each panel height is a multiple of one 45dp row; the category panel gets 8 rows (360dp)
        // and the area panel 7.
        ArrayList<Integer> heights = new ArrayList<>();
        int unit = DensityUtils.dip2px(AppContext.getAppContext(), 45);
        heights.add(unit * 8);
        heights.add(unit * 7);
        heights.add(unit * 5);
        heights.add(unit * 7);
        mEtvMenu.setMenuViews(menuTitles, menuViews, heights);

        // Must run after the views are recreated, because listeners set earlier belong to the
        // discarded menu instances.
        bindMenuListeners();
    }

    private void bindMenuListeners() {
        // Category and area selections store both levels, update the tab title and reload page 1
        // behind a loading dialog.
        categoryMenu.setOnSelectListener((String left, String right, String title) -> {
            parentCategory = left;
            childCategory = right;
            mEtvMenu.setTitleAt(title, 0);
            showLoadingDialog();
            loadWithLocation();
        });
        areaMenu.setOnSelectListener((String left, String right, String title) -> {
            childArea = right;
            parentArea = left;
            mEtvMenu.setTitleAt(title, 1);
            showLoadingDialog();
            loadWithLocation();
        });
        orderMenu.setOnSelectListener((String id, String title) -> {
            orderValue = id;
            mEtvMenu.setTitleAt(title, 2);
            // Some sort choices need a fresh location first; on the shop tab, "3" maps to "near"
            // in the sort table of buildRequestParams.
            boolean needLocation = (tabIndex == PRODUCT_TAB && "2".equalsIgnoreCase(orderValue))
                    || (tabIndex == SHOP_TAB && "3".equalsIgnoreCase(orderValue));
            if (needLocation) {
                requestLocationThenRefresh();
            } else {
                loadWithLocation();
            }
        });
    }

    /**
     * Target ids have the form "prefix_suffix": "101_5" sets parentCategory to "1000" and
     * childCategory to "1015", while "101_0" sets only the parent. A value without an underscore
     * changes nothing.
     */
    private void parseCustomCategory() {
        String type = getActivityIntent().getStringExtra(KEY_TYPE);
        String value = getActivityIntent().getStringExtra(KEY_TARGET_ID);
        if ("custom_category".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
            String[] data = value.split("_");
            if (data.length > 1) {
                parentCategory = categoryMap.get(data[0]);
                if (!TextUtils.isEmpty(parentCategory) && !"0".equalsIgnoreCase(data[1])) {
                    childCategory = data[0] + data[1];
                }
            }
        }
    }

    /**
     * cartPresenter is created in initData, so this does nothing if called before that.
     */
    private void refreshCart() {
        if (cartPresenter != null) {
            cartPresenter.fetchProductCount();
        }
    }

    private void openSearch() {
        if (PRODUCT_TAB == tabIndex) {
            aggregationPresenter.openSearch("fuwu_product");
        } else if (SHOP_TAB == tabIndex) {
            aggregationPresenter.openSearch("fuwu_shop");
        }
    }

    /**
     * With permission, this fragment registers as the location listener and getLocationSuccess
     * loads page 1. Without it, page 1 loads at once and buildRequestParams sends no coordinates.
     */
    private void loadWithLocation() {
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {
            loadPage(1);
        }
    }

    /**
     * Any index other than the two tab ids falls back to the shop tab. Changing tabs resets the
     * sort to "0", because sort ids index different tables on each tab.
     */
    private void switchTab(int index) {
        if (index != SHOP_TAB && index != PRODUCT_TAB) {
            index = SHOP_TAB;
        }
        if (index != tabIndex) {
            orderValue = "0";
        }
        tabIndex = index;
        mCstvProduct.setIsSelected(index == PRODUCT_TAB);
        mCstvShop.setIsSelected(index == SHOP_TAB);
        adapter.clear();
        // The adapter is emptied first, so rows of the old tab are not shown under the new tab's
        // decoration while the new data loads.
        emptyLayout.setErrorType(2);

        if (tabIndex == SHOP_TAB) {
            // Each decoration is swapped for the other one, so only one divider style applies; the
            // cart button is shown only on the product tab.
            recyclerView.getRecyclerView().removeItemDecoration(productItemDecoration);
            recyclerView.getRecyclerView().addItemDecoration(shopItemDecoration);
            mClCart.setVisibility(View.GONE);
        } else {
            recyclerView.getRecyclerView().removeItemDecoration(shopItemDecoration);
            recyclerView.getRecyclerView().addItemDecoration(productItemDecoration);
            mClCart.setVisibility(View.VISIBLE);
        }
        rebuildMenus();
        loadWithLocation();
    }

    /**
     * The cart presenter's loading and result notifications are ignored; only the count is shown.
     */
    @Override
    public void setLoading(int type) {

    }

    @Override
    public void showResult(int type, boolean result, String msg) {

    }

    @Override
    public void showCartCount(int count) {
        // Counts above 99 are shown as "99", so 150 appears as "99"; zero or a negative count
        // hides the badge.
        if (count > 0) {
            mTvCartAmount.setText(count > 99 ? "99" : count + "");
            mTvCartAmount.setVisibility(View.VISIBLE);
        } else {
            mTvCartAmount.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isAutoRefresh() {
        // The first load is started by switchTab inside initView, not by the base class.
        return false;
    }

    @Override
    public LsBaseRecyclerViewAdapter<ShopProductAggregationList.ShopProductAggregation> createAdapter() {
        // The adapter shares shopPresenter, which initData creates.
        return new ShopProductAggregationListAdapter(recyclerView.getRecyclerView(), new ArrayList<ShopProductAggregationList.ShopProductAggregation>(), shopPresenter);
    }

    @Override
    public ListEntityImpl<ShopProductAggregationList.ShopProductAggregation> fetchListData(String result) throws HttpResponseResultException {
        ShopProductAggregationList shopProductAggregationList = new ShopProductAggregationList();
        if (tabIndex == SHOP_TAB) {
            ShopAggregationList shopAggregationList = Parser.parseEntity(new ShopAggregationList(), result);
            shopProductAggregationList.setMaxPage(shopAggregationList.getMaxPage());
            shopProductAggregationList.setPage(shopAggregationList.getPage());

            List<Shop> list = shopAggregationList.getChildData();
            shopProductAggregationList.addShops(list);
        } else if (tabIndex == PRODUCT_TAB) {
            ProductList productList = Parser.parseEntity(new ProductList(), result);
            shopProductAggregationList.setMaxPage(productList.getMaxPage());
            shopProductAggregationList.setPage(productList.getPage());

            List<ProductRecommendBean> list = productList.getChildData();
            shopProductAggregationList.addProductRecommends(list);
        }
        return shopProductAggregationList;
    }

    @Override
    public void initView() {
        // Both decorations must exist before switchTab adds one; switchTab then starts the first
        // load, and refreshCart fetches the badge count.
        super.initView();
        mEtvMenu = (ExpandTabView) findView(R.id.etv_menu);
        shopItemDecoration = new cn.dordator.shequ.features.lifeservice.special.info.support.ShopListItemDecoration();
        productItemDecoration = new CommonRecyclerViewDivider2(parentActivity, DensityUtils.dip2px(parentActivity, 12f), DensityUtils.dip2px(parentActivity, 12f));
        getTitleBuilder().getTitleBarView().setVisibility(View.GONE);

        // Attaches the cart button to the list's scrolling.
        recyclerView.getRecyclerView().addOnScrollListener(new CartScrollListener(mClCart));

        switchTab(tabIndex);
        refreshCart();
    }

    /**
     * Categories are sent only when not empty and not "0", but area values are skipped only when
     * empty, so an area "0" is still sent. On the shop tab, orderValue "1" becomes
     * order=xiaoqu_near. On the product tab, it indexes SelectDataManage.getSortKeys() as sort. A
     * value outside the table sends no order.
     */
    public HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (!StringUtils.isEmpty(childCategory) && !childCategory.equals("0")) {
            params.put("cate1", childCategory);
        }
        if (!StringUtils.isEmpty(parentCategory) && !parentCategory.equals("0")) {
            params.put("lv1", parentCategory);
        }
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            double[] latLng = AppContext.getAppContext().getSelfLatlng();
            if (latLng != null && latLng.length >= 2) {
                // The coordinate key depends on the endpoint: "latlng" for the shop list,
                // "location" for the product list, in the form "first,second" from the cached
                // array.
                String key = tabIndex == SHOP_TAB ? "latlng" : "location";
                params.put(key, latLng[0] + "," + latLng[1]);
            }
        }

        if (!StringUtils.isEmpty(parentArea)) {
            params.put("area", parentArea);
        }
        if (!StringUtils.isEmpty(childArea)) {
            params.put("trade_area", childArea);
        }
        if (!StringUtils.isEmpty(orderValue)) {
            int orderValueInt = StringUtils.toInt(orderValue);
            if (1 == tabIndex) {
                String[] sort = new String[]{"intelligent", "xiaoqu_near", "comment", "near"};
                if (orderValueInt >= 0 && orderValueInt < sort.length) {
                    params.put("order", sort[orderValueInt]);
                }
            } else {
                String[] sort = SelectDataManage.getSortKeys();
                if (orderValueInt >= 0 && orderValueInt < sort.length) {
                    params.put("sort", sort[orderValueInt]);
                }
            }
        }
        return params;
    }

    @Override
    public void loadPage(final int pageIndex) {
        HashMap<String, Object> params = buildRequestParams();
        params.put("page", pageIndex);
        params.put("type", "all");
        String url = tabIndex == 1 ? "/fuwu/shop/list" : "/fuwu/shop/optimization/more_product_list";
        final int requestTab = tabIndex;
        requestSimple(url, params, true, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, final String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (requestTab != tabIndex) {
                    return;
                }
                hideWaitDialog2();
                // Failures go to the base class's onLoadError; successes pass the raw response to
                // loadCachedData.
                onLoadFailed(LifeServiceShopHomeFragment.this);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String responseMsg) {
                super.onSuccess(responseMsg);
                if (requestTab != tabIndex) {
                    return;
                }

                hideWaitDialog2();
                onLoadSucceeded(LifeServiceShopHomeFragment.this, responseMsg);
            }
        });
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_shop_product_aggregation;
    }

    @Override
    public void initData() {
        super.initData();
        shopPresenter = new ShopPresenter(parentActivity);
        aggregationPresenter = new AggregationPresenter(parentActivity);
        // Missing extras are replaced by "0" below, and the tab defaults to the shop tab.
        parentCategory = getActivityIntent().getStringExtra(KEY_PARENT_CATA);
        childCategory = getActivityIntent().getStringExtra(KEY_CHILD_CATA);
        parentArea = getActivityIntent().getStringExtra(KEY_PARENT_AREA);
        childArea = getActivityIntent().getStringExtra(KEY_CHILD_AREA);
        orderValue = getActivityIntent().getStringExtra(KEY_ORDER);
        tabIndex = getActivityIntent().getIntExtra(KEY_INDEX, SHOP_TAB);

        if (StringUtils.isEmpty(parentCategory)) {
            parentCategory = "0";
        }
        if (StringUtils.isEmpty(childCategory)) {
            childCategory = "0";
        }
        if (StringUtils.isEmpty(parentArea)) {
            parentArea = "0";
        }
        if (StringUtils.isEmpty(childArea)) {
            childArea = "0";
        }
        if (StringUtils.isEmpty(orderValue)) {
            orderValue = "0";
        }
        // A custom category is read only on the product tab; it runs after the defaults so it
        // overrides the category extras.
        if (PRODUCT_TAB == tabIndex) {
            // 解析自定义分类
            parseCustomCategory();
        }
        // Registers this fragment as the presenter's ICartView, whose methods are implemented
        // above.
        cartPresenter = new CartPresenter(parentActivity);
        cartPresenter.setView(this);
    }

    @Override
    public void getLocationSuccess(boolean success, AMapLocation aMapLocation) {
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so a location result that arrives late cannot start loadPage on a
        // destroyed fragment.
        AppContext.getAppContext().removeRefreshLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        if (view.getId() == mCstvProduct.getId()) {
            switchTab(PRODUCT_TAB);
        } else if (view.getId() == mCstvShop.getId()) {
            switchTab(SHOP_TAB);
        } else if (view.getId() == mIvBack.getId()) {
            goBack();
        } else if (view.getId() == mTvSearch.getId()) {
            openSearch();
        } else if (view.getId() == mClCart.getId()) {
            if (cartPresenter != null) {
                cartPresenter.openCart();
            }
        }
    }

    @Override
    public void onEntityClick(View view, ShopProductAggregationList.ShopProductAggregation data, int pos) {
        // Opens shop or product details depending on the wrapped entity's type; other entity types
        // are ignored.
        Entity entity = data.getItem();
        if (entity instanceof Shop) {
            shopPresenter.openLifeShopInfo(entity.getId());
        } else if (entity instanceof ProductRecommendBean) {
            shopPresenter.openLifeProductInfo(entity.getId());
        }

    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Registering enables cartUpdate to receive "EVENT_UPDATE_CART" posts; unRegisterBroadcast
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "EVENT_UPDATE_CART")
    public void cartUpdate(AndroidBUSBean busBean) {
        refreshCart();
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDown() {
        // Uses the same location check as the sort menu, then also refreshes the cart badge.
        boolean needLocation = (tabIndex == PRODUCT_TAB && "2".equalsIgnoreCase(orderValue))
                || (tabIndex == SHOP_TAB && "3".equalsIgnoreCase(orderValue));
        if (needLocation) {
            requestLocationThenRefresh();
        } else {
            loadWithLocation();
        }
        refreshCart();
    }
}
