/*
 * Lists decor shops page by page, filtered by three drop-down menus: brand category, area and sort
 * order. onInitData builds the filter lists from Constant and picks the starting brand from an
 * intent extra. It also selects the first area and the first sort item. onViewCreated then loads
 * page 1, after a location refresh when permission is granted. Each menu selection stores the
 * chosen item, updates the header labels and reloads page 1. loadPage sends the current selections
 * and any stored coordinates to the shop list endpoint. At most one menu popup is open at a time.
 */
package cn.dordator.shequ.features.homedecor;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.homedecor.FilterMenuItem;
import cn.dordator.shequ.bean.lifeservice.shopinfo.Shop;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopAggregationList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.homedecor.support.HomeDecorShopListAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.ui.FilterMenuPopupWindow;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * ClassName: HomeDecorShopListFragment
 * Function: 装修百科店铺列表页面
 */
public class HomeDecorShopListFragment extends LsBaseListRecyclerViewFragment<Shop> implements AppContext.RefreshLocationListener {


    @BindView(id = R.id.iv_area)
    public ImageView mIvArea;

    @BindView(id = R.id.tv_area)
    public TextView mTvArea;

    @BindView(id = R.id.iv_brand)
    public ImageView mIvBrand;

    @BindView(id = R.id.tv_brand)
    public TextView mTvBrand;

    @BindView(id = R.id.iv_sort)
    public ImageView mIvSort;

    @BindView(id = R.id.tv_sort)
    public TextView mTvSort;

    /**
     * The three menu popups drop down below this bar, whichever header opened them.
     */
    @BindView(id = R.id.ll_menu)
    public LinearLayout mLlMenu;
    /**
     * With click set, taps on this row and the other click-enabled rows reach widgetClick, which
     * tells them apart by view identity.
     */
    @BindView(id = R.id.ll_brand, click = true)
    public LinearLayout mLlBrand;

    @BindView(id = R.id.ll_area, click = true)
    public LinearLayout mLlArea;

    @BindView(id = R.id.ll_sort, click = true)
    public LinearLayout mLlSort;

    @BindView(id = R.id.ll_search, click = true)
    public LinearLayout mLlSearch;

    /**
     * These lists come from Constant in onInitData, and index 0 of each is read without a size
     * check, so they must be non-empty.
     */
    public List<FilterMenuItem> brandItems;
    public List<FilterMenuItem> areaItems;
    public List<FilterMenuItem> sortItems;
    /**
     * Each popup field is non-null only while its menu is open; dismissing the menu or its
     * onDismiss sets it back to null.
     */
    public FilterMenuPopupWindow mBrandMenu;
    public FilterMenuPopupWindow mAreaMenu;
    public FilterMenuPopupWindow mSortMenu;
    /**
     * These hold the current filters; loadPage sends their ids, and showSelectedFilters reads
     * their titles, so none may be null once onInitData has run.
     */
    public FilterMenuItem selectedBrandItem;
    public FilterMenuItem selectedAreaItem;
    public FilterMenuItem selectedSortItem;

    /**
     * Intent extra holding the index into brandItems to select first; it defaults to 0 when
     * absent.
     */
    public static final String BRAND_INDEX_KEY = "BUNDLE_KEY_BRAND_INDEX";

    @Override
    public ListEntityImpl<Shop> fetchListData(String responseStr) throws HttpResponseResultException {
        return Parser.parseEntity(new ShopAggregationList(), responseStr);
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public boolean isAutoRefresh() {
        // The first page is requested by locateAndLoadShops from onViewCreated instead.
        return false;
    }

    @Override
    public void onEntityClick(View view, Shop item, int position) {
        ShopPresenter mShopPresenter = new ShopPresenter(parentActivity);
        // Opens the shop detail page for the tapped shop, using only its id.
        mShopPresenter.openLifeShopInfo(item.getId());
    }

    @Override
    public void getLocationSuccess(boolean succeed, AMapLocation location) {
        // Reloads from page 1 without checking the succeed flag; loadPage then uses whatever
        // coordinates AppContext holds.
        loadPage(1);
    }

    @Override
    public LsBaseRecyclerViewAdapter<Shop> createAdapter() {
        return new HomeDecorShopListAdapter(recyclerView.getRecyclerView(), new ArrayList<Shop>(), parentActivity);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        int brandIndex = getActivityIntent().getIntExtra(BRAND_INDEX_KEY, 0);

        brandItems = Constant.getDecorationCategoryFilters();
        areaItems = Constant.getDistrictFilters();
        areaItems.get(0).setSelected(true);

        // An out-of-range index, such as 7 with five brands, falls back to the first brand, so
        // selectedBrandItem is always set.
        if (brandIndex >= 0 && brandIndex < brandItems.size()) {
            brandItems.get(brandIndex).setSelected(true);
            selectedBrandItem = brandItems.get(brandIndex);
        } else {
            brandItems.get(0).setSelected(true);
            selectedBrandItem = brandItems.get(0);
        }

        selectedAreaItem = areaItems.get(0);
        // This must run before showSelectedFilters, which reads selectedSortItem, and the sort
        // list it picks depends on the starting brand.
        initSortItems(selectedBrandItem.getId());
        showSelectedFilters();
    }


    @Override
    public void onDestroy() {
        AppContext.getAppContext().removeRefreshLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Starts the first load once the views exist, either now or after the location refresh.
        locateAndLoadShops();
    }


    @Override
    public void loadPage(int p) {
        // 店铺列表
        HashMap<String, Object> params = new HashMap<>();
        // Coordinates are sent only with location permission and at least two stored values,
        // joined as "a,b"; the other filters are always sent.
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            double[] location = AppContext.getAppContext().getSelfLatlng();
            if (location != null && location.length >= 2) {
                params.put("latlng", location[0] + "," + location[1]);
            }
        }
        params.put("cate1", selectedBrandItem.getId());
        params.put("area", selectedAreaItem.getId());
        // The sort item's id is mapped to the request key by Constant.getSortKey.
        params.put("order", Constant.getSortKey(selectedSortItem.getId()));
        params.put("page", p);
        requestSimple("/home_decor/shoplist", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failed loads are passed to the base list's error handling.
                onLoadError();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The response goes to the base list, which parses it through fetchListData.
                loadCachedData(response);
            }

        });

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Views are compared by reference against the bound rows, so only the four click-enabled
        // rows act here.
        if (v == mLlBrand) {
            showBrandMenu();
        } else if (v == mLlArea) {
            showAreaMenu();
        } else if (v == mLlSort) {
            showSortMenu();
        } else if (v == mLlSearch) {
            openSearch();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_decor_shop_list;
    }

    /**
     * 显示选中的筛选条件
     */
    private void showSelectedFilters() {
        // Headers show titles only; the ids sent to the server come from the same three selected
        // items.
        String selectedBrand = selectedBrandItem.getTitle();
        String selectedArea = selectedAreaItem.getTitle();
        String selectedSort = selectedSortItem.getTitle();
        mTvBrand.setText(selectedBrand);
        mTvArea.setText(selectedArea);
        mTvSort.setText(selectedSort);
    }

    private void setMenuOpenState(TextView textView, ImageView image, boolean isOpen) {
        // An open menu shows orange text and the close icon, and a closed one shows dark grey text
        // and the open icon.
        String textColor = isOpen ? "#ff5500" : "#333333";
        int imageResource = isOpen ? R.drawable.icon_sq_jiaju_menu_close : R.drawable.icon_sq_jiaju_menu_open;
        textView.setTextColor(Color.parseColor(textColor));
        image.setImageResource(imageResource);
    }

    private void initSortItems(int cate1Id) {
        // Brand id 8101 takes the distance sort list and every other brand takes the group sort
        // list; either way the first entry becomes the selection.
        if (cate1Id == 8101) {

            sortItems = Constant.getDistanceSortFilters();
        } else {
            sortItems = Constant.getGroupSortFilters();
        }
        sortItems.get(0).setSelected(true);
        selectedSortItem = sortItems.get(0);
    }

    private void openSearch() {

        HashMap<String, Object> res = new HashMap<>();
        // Opens the shared aggregated search page with its target set to "fuwu_shop".
        res.put("BUNDLE_KEY_TARGET", "fuwu_shop");
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, res,
                SimpleBackPage.COMMON_SEARCH_AGGREGATION);
    }

    private void locateAndLoadShops() {
        // With permission, page 1 waits for getLocationSuccess; without it, loading starts at once
        // with no coordinates.
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {
            loadPage(1);
        }
    }

    /**
     * 显示地区选择菜单
     */
    private void showAreaMenu() {
        // The other two menus are closed first, so opening one menu never leaves a second popup on
        // screen.
        if (mSortMenu != null && mSortMenu.isShowing()) {
            mSortMenu.dismiss();
            mSortMenu = null;
        }
        if (mBrandMenu != null && mBrandMenu.isShowing()) {
            mBrandMenu.dismiss();
            mBrandMenu = null;
        }

        // Tapping the area header while its menu is open only closes it; otherwise a new popup is
        // built from areaItems.
        if (mAreaMenu != null && mAreaMenu.isShowing()) {
            mAreaMenu.dismiss();
            mAreaMenu = null;
        } else {
            mAreaMenu = new FilterMenuPopupWindow(parentActivity, areaItems)
                    .build()
                    .setListener(new FilterMenuPopupWindow.FilterMenuListener() {
                        @Override
                        public void onItemSelected(FilterMenuItem item) {
                            selectedAreaItem = item;
                            showSelectedFilters();
                            // Any new area restarts the list from page 1 with the other filters
                            // unchanged.
                            loadPage(1);
                        }

                        @Override
                        public void onDismiss() {
                            // Resets the header and clears the field, so the next tap builds a
                            // fresh popup.
                            setMenuOpenState(mTvArea, mIvArea, false);
                            mAreaMenu = null;
                        }
                    })
                    .showAsDropDown(mLlMenu);
            // The header is marked open after the popup is shown, and onDismiss undoes this.
            setMenuOpenState(mTvArea, mIvArea, true);
        }
    }

    /**
     * 显示品牌选择菜单
     */
    private void showBrandMenu() {
        // 关闭其他菜单
        if (mAreaMenu != null && mAreaMenu.isShowing()) {
            mAreaMenu.dismiss();
            mAreaMenu = null;
        }

        if (mSortMenu != null && mSortMenu.isShowing()) {
            mSortMenu.dismiss();
            mSortMenu = null;
        }

        // 菜单开关
        if (mBrandMenu != null && mBrandMenu.isShowing()) {
            mBrandMenu.dismiss();
            mBrandMenu = null;
        } else {
            mBrandMenu = new FilterMenuPopupWindow(parentActivity, brandItems)
                    .build()
                    .setListener(new FilterMenuPopupWindow.FilterMenuListener() {
                        @Override
                        public void onItemSelected(FilterMenuItem item) {
                            if (item == null) return; // 防止空对象异常

                            // The sort list is rebuilt only when the new brand takes the other list.
                            if ((item.getId() == 8101) != (selectedBrandItem.getId() == 8101))
                                initSortItems(item.getId());
                            // This assignment must come after the check above, which compares
                            // against the old brand. Switching from 8101 to another brand resets
                            // the sort to the first group item, while switching between two other
                            // brands keeps the current sort.
                            selectedBrandItem = item;
                            showSelectedFilters();
                            // Every brand change restarts paging at page 1 with the current area
                            // and sort.
                            loadPage(1);
                        }

                        @Override
                        public void onDismiss() {
                            setMenuOpenState(mTvBrand, mIvBrand, false);
                            mBrandMenu = null;
                        }
                    })
                    .showAsDropDown(mLlMenu);

            setMenuOpenState(mTvBrand, mIvBrand, true);
        }

    }

    /**
     * Shows the sort menu, built from whichever sort list initSortItems last chose, so its entries
     * depend on the selected brand.
     */
    private void showSortMenu() {
        // 关闭其他菜单
        if (mAreaMenu != null && mAreaMenu.isShowing()) {
            mAreaMenu.dismiss();
            mAreaMenu = null;
        }
        if (mBrandMenu != null && mBrandMenu.isShowing()) {
            mBrandMenu.dismiss();
            mBrandMenu = null;
        }
        // 菜单开关
        if (mSortMenu != null && mSortMenu.isShowing()) {
            mSortMenu.dismiss();
            mSortMenu = null;
        } else {
            mSortMenu = new FilterMenuPopupWindow(parentActivity, sortItems)
                    .build()
                    .setListener(new FilterMenuPopupWindow.FilterMenuListener() {
                        @Override
                        public void onItemSelected(FilterMenuItem item) {
                            // The chosen item's id is turned into the "order" value by
                            // Constant.getSortKey on the next loadPage.
                            selectedSortItem = item;
                            showSelectedFilters();
                            loadPage(1);
                        }

                        @Override
                        public void onDismiss() {
                            setMenuOpenState(mTvSort, mIvSort, false);
                            mSortMenu = null;
                        }
                    })
                    .showAsDropDown(mLlMenu);

            setMenuOpenState(mTvSort, mIvSort, true);
        }

    }


}
