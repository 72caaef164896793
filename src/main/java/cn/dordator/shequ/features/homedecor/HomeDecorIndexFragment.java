/*
 * Shows the home decor index as a sectioned five-column grid, then adds ads and a list of shops
 * near the user. loadPage fetches the index. Its success handler calls loadCache and then requests
 * ads. When the ads arrive, they are stored in sectionListBean, the adapter refreshes, and the
 * shop tab loads. The shop tab waits for a location refresh when permission is granted; otherwise
 * it loads straight away. The sections are written only through sectionListBean, so each callback
 * skips its write while sectionListBean is null.
 */
package cn.dordator.shequ.features.homedecor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.homedecor.HomeDecorIndexSectionListBean;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopAggregationList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter;
import cn.dordator.shequ.features.homedecor.support.HomeDecorIndexItemDecoration;
import cn.dordator.shequ.features.homedecor.support.HomeDecorIndexListAdapter;
import cn.dordator.shequ.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequ.widget.layoutmanager.TopGridLayoutManager;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: HomeDecorIndexFragment
 * Function: 装修百科首页
 */
public class HomeDecorIndexFragment extends LsBaseSectionRecyclerViewFragment<BaseSectionBean<Entity>>
        implements HomeDecorIndexListAdapter.HomeDecorIndexListener, AppContext.RefreshLocationListener {

    /**
     * Every full-width row (headers, footers and items of any type but 1) takes all these columns,
     * so this value feeds both TopGridLayoutManager and every full-span return in getSpanSize.
     */
    public static final int SPAN_COUNT = 5; // 网格列数
    /**
     * Assigned by requestPage from the index response; the ad and shop callbacks write their
     * sections into this same object.
     */
    public HomeDecorIndexSectionListBean sectionListBean;
    /**
     * Despite its name this is the shop tab type sent as "type" by loadShopTab: showAdvertisements
     * resets it to 1 and onTypeSelected sets it to the chosen id.
     */
    public int page = 1;
    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> requestPage(String responseStr) throws HttpResponseResultException {
        sectionListBean = Parser.parseEntity(new HomeDecorIndexSectionListBean(), responseStr);
        return sectionListBean;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager gridLayoutManager = new TopGridLayoutManager(parentActivity, SPAN_COUNT);
        // Only items of normal view type 1 sit in a single column; with five columns, seven such
        // items in one section fill a row of five and then a row of two, while headers, footers
        // and any other type fill whole rows.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter instanceof HomeDecorIndexListAdapter) {
                    HomeDecorIndexListAdapter homeDecorIndexListAdapter = (HomeDecorIndexListAdapter) adapter;

                    // Positions at or past the adapter's count get a full row and never reach the
                    // section lookups below.
                    if (position >= adapter.getItemCount()) {
                        return SPAN_COUNT;
                    }
                    if (homeDecorIndexListAdapter.isHeader(position) || homeDecorIndexListAdapter.isFooter(position)) {
                        return SPAN_COUNT;
                    }
                    final int sectionIndex = homeDecorIndexListAdapter.getSectionForPosition(position);
                    int type = homeDecorIndexListAdapter.getNormalViewType(sectionIndex, position);
                    if (type == 1) {
                        // 该类型的条目只占一列
                        return 1;
                    } else {
                        return SPAN_COUNT;
                    }

                }
                // While the adapter is not a HomeDecorIndexListAdapter there is no section data to
                // consult, so every position spans the full width.
                return SPAN_COUNT;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter() {
        // 使用HomeDecorIndexListAdapter
        return new HomeDecorIndexListAdapter(recyclerView.getRecyclerView(), new ArrayList<BaseSectionBean<Entity>>(),
                parentActivity, this);
    }

    @Override
    public void setupRecycler() {
        super.setupRecycler();
        // The decoration is built from the adapter field, which is the same adapter that the span
        // lookup inspects.
        recyclerView.getRecyclerView().addItemDecoration(new HomeDecorIndexItemDecoration(adapter));
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from AppContext's location listeners; it is the same object passed
        // to refreshLocation in loadShopTabWithLocation.
        AppContext.getAppContext().removeRefreshLocationListener(this);
        super.onDestroy();
    }
    /**
     * The page number p is not sent; the endpoint is called without parameters, and the shop tab
     * is chained off the ad callback, so requests run in the order index, ads, shops.
     */
    @Override
    public void loadPage(final int p) {
        // 调用装修百科首页接口
        requestSimple("/home_decor/index", null, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed index request ends the chain here, and no ad or shop request is made.
                onLoadFailed();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadCache(response);

                requestAdvertisements();
            }
        });
    }

    private void requestAdvertisements() {
        AdvertisementPresenter advertisementPresenter = new AdvertisementPresenter(
                new AdvertisementPresenter.IAdvertisementView() {


                    @Override
                    public void showAdvertisements(List<Advertisement> advsList, int cate) {
                        // 将获取到的广告数据放入列表数据
                        if (advsList != null && !advsList.isEmpty() && sectionListBean != null) {
                            sectionListBean.setAdsSection(advsList);
                        }

                        // This refresh runs whether or not ads were stored, and the shop tab then
                        // loads with the type reset to 1.
                        adapter.notifyDataSetChanged(); // 通知适配器数据变化

                        page = 1;
                        loadShopTabWithLocation();
                    }

                    @Override
                    public void showFloatAdvertisement(Advertisement advs, int cate, int offsetTop,
                                                       int offsetBottom) {
                        // Only showAdvertisements goes on to load the shop tab. This path just
                        // replaces the ad section with a one-element list and refreshes the
                        // adapter.
                        if (advs != null && sectionListBean != null) {
                            // 将获取到的单条广告放入广告区
                            sectionListBean.setAdsSection(new ArrayList<Advertisement>() {
                                {
                                    add(advs);
                                }
                            });
                            adapter.notifyDataSetChanged(); // 通知适配器数据变化
                        }
                    }

                });
        // Results arrive through the view callbacks above; only showAdvertisements goes on to load
        // shops.
        advertisementPresenter.loadAdvertisement(Constant.CATEGORY_ID_X); // 装修首页广告位

    }

    // 底部店铺信息列表
    private void loadShopTab(int cate) {
        // latlng is sent only with location permission and at least two stored coordinates; "type"
        // is always sent.
        HashMap<String, Object> params = new HashMap<>();
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            double[] location = AppContext.getAppContext().getSelfLatlng();
            if (location != null && location.length >= 2) {
                // Joins the first two values with a comma, so {30.5, 114.3} becomes "30.5,114.3".
                params.put("latlng", location[0] + "," + location[1]);
            }
        }
        params.put("type", cate);
        requestSimple("/home_decor/shoplist_tab", params, true, new CommonHttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    ShopAggregationList shopAggregationList = Parser
                            .parseEntity(new ShopAggregationList(), response);
                    // An empty, null or unparsable shop list leaves the previous shop section in
                    // place, and parse errors are only printed.
                    if (sectionListBean != null && shopAggregationList != null
                            && shopAggregationList.getChildData() != null && !shopAggregationList.getChildData().isEmpty()) {
                        sectionListBean.setShopSection(shopAggregationList.getChildData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failure changes nothing here beyond what CommonHttpCallback does.
                super.onFailure(errorNo, strMsg);
            }

        });
    }

    private void loadShopTabWithLocation() {
        // With permission, the shop request waits for getLocationSuccess so it can send fresh
        // coordinates; without permission it goes out at once and carries no latlng.
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {
            loadShopTab(page);
        }
    }

    @Override
    public void getLocationSuccess(boolean succeed, AMapLocation location) {
        // The succeed flag is not checked; loadShopTab sends whatever coordinates AppContext
        // holds, or no latlng if there are none.
        loadShopTab(page);
    }

    @Override
    public void onTypeSelected(int id) {
        // The selected id becomes the next "type" parameter, and the shop section is replaced only
        // if the new list is non-empty.
        this.page = id;
        loadShopTabWithLocation();
    }

}
