/*
 * Shows the results of a special-offer shop search as a pull-to-refresh list. Four drop-down
 * titles sit above it, three of them backed by category, area and sort menus. Filter fields come
 * from intent extras in initData, and menu selections change them later. buildParams turns them
 * into request parameters, and loadShops fetches a page. updateFooter then either replaces the
 * list or appends to it, depending on canLoadMore. Device location callbacks set hasLocation,
 * which adds coordinates to later requests and unlocks the "near" sort. Header clicks and the back
 * key post the same event bus message.
 */
package cn.dordator.shequ.features.lifeservice.special.list.shopList;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.special.SpecialShop;
import cn.dordator.shequ.bean.lifeservice.special.SpecialShopList;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialShopListAdapter;
import cn.dordator.shequ.features.lifeservice.special.list.SpecialListFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import cn.dordator.shequ.widget.TwoLevelMenuView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.simple.eventbus.EventBus;

/**
 * Registered as a location listener in initWidget and unregistered in onDestroy, so location
 * callbacks reach it only while the fragment is alive.
 */
public class SpecialShopResultListFragment extends SpecialListFragment
        implements AppContext.RefreshLocationListener {
    // 位置控件
    @BindView(id = R.id.address)
    private TextView address;
    @BindView(click = true, id = R.id.address_box)
    private View address_box;
    @BindView(id = R.id.address_imge)
    private View address_imge;
    @BindView(id = R.id.address_pro)
    private View address_pro;
    @BindView(id = R.id.error_layout)
    private EmptyLayout emptyLayout;

    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;

    /**
     * Menus are added in the order category, area, sort, which must match the title indices 0, 1
     * and 2 used by setTitleAt in initMenuListeners.
     */
    private ArrayList<View> menuViews = new ArrayList<View>();

    private TwoLevelMenuView areaMenu;
    private SingleLevelMenuView sortMenu;
    private TwoLevelMenuView categoryMenu;

    private boolean isDaijin;
    private boolean isNoBook;
    private boolean isTodayNew;
    private boolean isShopPay;
    private ArrayList<String> menuTitles = new ArrayList<String>();
    private String shopKeyword;
    /**
     * After initData each id holds "0" when unset, and buildParams leaves "0" out of the request.
     */
    private String cateParentId = "";
    private String cateChildId = "";
    private String areaChildId = "";
    private String areaParentId = "";
    private String sortOrder = "";
    private String shopCheckFilter = "";
    private SpecialShopListAdapter shopAdapter;
    /**
     * The last parsed response. loadMore reads its max page, updateFooter reads its shops and
     * recommended flag, and handleBackPress reads the flag.
     */
    private SpecialShopList shopListData;
    /**
     * The list handed to the adapter for the first page; later pages are appended to this same
     * list before notifyDataSetChanged.
     */
    private ArrayList<SpecialShop> shops;
    /**
     * Set only by getLocationSuccess; it decides whether buildParams sends device coordinates and
     * whether the "near" sort may be chosen.
     */
    private boolean hasLocation;
    private String latLng;

    private TextView searchText;
    private View searchTipView;
    private View noSearchTipView;
    private View researchButton;
    private ImageView deleteSearchIcon;

    @BindView(id = R.id.content_listview)
    PullToRefreshListView listView;

    @Override
    protected void initData() {
        super.initData();
        // Empty or missing category, area and sort extras are normalised to "0" below, but
        // shopKeyword is kept as given, so it may be null; buildParams then sends no keyword.
        shopKeyword = getActivityIntent().getStringExtra("shopKeyword");
        cateParentId = getActivityIntent().getStringExtra("cateShopPraent");
        cateChildId = getActivityIntent().getStringExtra("cateShopChild");
        areaParentId = getActivityIntent().getStringExtra("areaShopParent");
        areaChildId = getActivityIntent().getStringExtra("areaShopChild");
        sortOrder = getActivityIntent().getStringExtra("selectShopOrder");
        shopCheckFilter = getActivityIntent().getStringExtra("selectShopCheck");
        if (StringUtils.isEmpty(cateParentId))
            cateParentId = "0";
        if (StringUtils.isEmpty(cateChildId))
            cateChildId = "0";

        if (StringUtils.isEmpty(areaParentId))
            areaParentId = "0";
        if (StringUtils.isEmpty(areaChildId))
            areaChildId = "0";

        if (StringUtils.isEmpty(sortOrder))
            sortOrder = "0";
        // isShopPay becomes true only when the extra equals "is_shop_pay" exactly; any other
        // value, or none, leaves it false.
        if (StringUtils.isEmpty(shopCheckFilter)) {
            isShopPay = false;
        } else {
            if (shopCheckFilter.equals("is_shop_pay"))
                isShopPay = true;
            else
                isShopPay = false;
        }
    }

    private void initMenu() {
        areaMenu = new TwoLevelMenuView(mContext);
        sortMenu = new SingleLevelMenuView(mContext);
        categoryMenu = new TwoLevelMenuView(mContext);
        menuViews.add(categoryMenu);
        menuViews.add(areaMenu);
        menuViews.add(sortMenu);
        
        // Each menu is preselected from the ids read in initData, so the drop-downs open on the
        // same filters the first request uses.
        SelectDataManage.showSortMenu(sortMenu, sortOrder);
        SelectDataManage.showAreaMenu(areaMenu, areaParentId, areaChildId, 7);
        SelectDataManage.showSpecialCategoryMenu(categoryMenu, cateParentId, cateChildId, 6);

        menuTitles.add(SelectDataManage.getSpecialCategoryName(cateParentId, cateChildId));
        menuTitles.add(StringUtils.isEmpty(areaParentId) ? "全城" : SelectDataManage.getAreaName(areaParentId, areaChildId));
        menuTitles.add(SelectDataManage.getSortName(sortOrder));
        menuTitles.add("筛选");

        // Four sizes, one per title, each a multiple of 45dp converted to pixels for the current
        // screen; for example the first is 8 × 45 = 360dp.
        ArrayList<Integer> list = new ArrayList<Integer>();
        int itemWidth = DensityUtils.dip2px(AppContext.getInstance(), 45);
        list.add(itemWidth * 8);
        list.add(itemWidth * 7);
        list.add(itemWidth * 5);
        list.add(itemWidth * 7);
        mEtvMenu.setMenuViews(menuTitles, menuViews, list);
    }

    /**
     * A filter is added only when non-empty and not "0", and the page is always sent. Example:
     * cateParentId "3", all other ids "0", no keyword, no location, pageIndex 1 gives {lv1="3",
     * page="1"}.
     */
    private HashMap<String, Object> buildParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(cateChildId) && !cateChildId.equals("0")) {
            map.put("cata1", cateChildId);
        }
        if (!StringUtils.isEmpty(cateParentId) && !cateParentId.equals("0")) {
            map.put("lv1", cateParentId);
        }
        if (!StringUtils.isEmpty(shopKeyword)) {
            map.put("keyword", shopKeyword);
        }

        // "99" selects a distance around the community instead of an area
        boolean isParentAllArea = false;
        // Traced cases: parent "99" with child "500" gives distance=500 and no trade_area. Parent
        // "5" with child "12" gives area=5 and trade_area=12. Parent "0" with child "12" gives
        // trade_area=12 alone.
        if (!StringUtils.isEmpty(areaParentId) && !areaParentId.equals("0")) {
            if (areaParentId.equals("99")) {
                map.put("distance",areaChildId);
                isParentAllArea = false;
            }else {
                map.put("area", areaParentId);
                isParentAllArea = true;
            }
        } else {
            isParentAllArea = true;
        }

        if (!StringUtils.isEmpty(areaChildId) && !areaChildId.equals("0")) {
            if (isParentAllArea)
            map.put("trade_area", areaChildId);
        }

        if (!StringUtils.isEmpty(sortOrder) && !sortOrder.equals("0")) {
            map.put("order", sortOrder);
        }

        // Distance mode always uses the selected community's coordinates, even when a device fix
        // exists. Otherwise device coordinates are sent only after a successful fix, and with
        // neither, latlng is omitted.
        if ("99".equals(areaParentId)) {
            latLng = AppContext.getInstance().getSelectedXiaoQu().getLat() + ","
                    + AppContext.getInstance().getSelectedXiaoQu().getLng();
            map.put("latlng", latLng);
        } else if (hasLocation) {
            double[] latlng = AppContext.getInstance().getLatlng();
            latLng = latlng[0] + "," + latlng[1];
            map.put("latlng", latLng);
        }

        if (isDaijin) {
            map.put("is_daijin", "1");
        }
        if (isNoBook) {
            map.put("is_no_book", "1");
        }
        if (isTodayNew) {
            map.put("is_today_new", "1");
        }
        if (isShopPay) {
            map.put("is_shop_pay", "1");
        }
        map.put("page", "" + pageIndex);
        return map;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lifeservice_educationlist_old;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        getTitleBuilder().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The right title button is cleared, and the title shows the search keyword.
        getTitleBuilder().setRightImageRes(0).setRightText("");
        getTitleBuilder().getTitleText().setText(shopKeyword);

        initPullList(listView, emptyLayout);

        // The header is added here, before updateFooter first calls setAdapter. It holds the
        // search box, the no-result tip and the recommendation label.
        View listHeaderView = View.inflate(mContext,
                R.layout.v_search_special_result_headview, null);
        ((ListView) listView.getRefreshableView()).addHeaderView(listHeaderView);

        searchText = (TextView) listHeaderView.findViewById(R.id.tv_search);
        TextView noSearchTipText = (TextView) listHeaderView
                .findViewById(R.id.tv_no_search_tip);
        noSearchTipText.setText("很抱歉，没有找到您查询的结果");

        TextView tuijianText = (TextView) listHeaderView
                .findViewById(R.id.tv_tuijian);
        tuijianText.setText("您可能会喜欢");

        searchTipView = (View) listHeaderView
                .findViewById(R.id.ll_search_tip);
        // The search tip stays hidden; only noSearchTipView is toggled, in updateFooter.
        searchTipView.setVisibility(View.GONE);

        researchButton = (View) listHeaderView
                .findViewById(R.id.btn_ressearch);
        noSearchTipView = (View) listHeaderView
                .findViewById(R.id.ll_no_search_tip);

        deleteSearchIcon = (ImageView) listHeaderView
                .findViewById(R.id.delete_search);

        searchText.setText(shopKeyword);

        // All three header controls are routed to widgetClick through this fragment's click
        // listener.
        searchText.setOnClickListener(this);
        researchButton.setOnClickListener(this);
        deleteSearchIcon.setOnClickListener(this);

        emptyLayout.setErrorType(4);
        initMenu();
        initMenuListeners();

        // The address row shows progress and ignores taps until getLocationSuccess restores the
        // icon and clickability.
        address_imge.setVisibility(View.GONE);
        address_pro.setVisibility(View.VISIBLE);
        address_box.setClickable(false);
        address.setText(AppContext.getInstance().getSelfLocation());
        // The listener is registered before refreshLocation so the result reaches
        // getLocationSuccess. The first load starts at once without a fix, and a successful fix
        // triggers another refresh that includes latlng.
        AppContext.getInstance().addRefreshLocationLinster(this);
        AppContext.getInstance().refreshLocation(true, null);
        retry();
    }

    @Override
    public boolean handleBackPress() {
        // The event is posted only when the last response was flagged as recommended; if nothing
        // has loaded yet, shopListData is null and no event is sent.
        if (shopListData != null) {
            if (shopListData.isRecommended()) {
                EventBus.getDefault().post(new AndroidBUSBean(1),
                        "LifeServiceSpecialSearchFragmentDelete");
            }
        }
        return super.handleBackPress();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.address_box: {
            // A manual relocation passes the address TextView to refreshLocation and shows
            // progress until the callback arrives.
            AppContext.getInstance().refreshLocation(true, address);
            address_imge.setVisibility(View.GONE);
            address_pro.setVisibility(View.VISIBLE);
            address_box.setClickable(false);
            break;
        }
        // Tapping the search box, the re-search button or the delete icon posts the same event and
        // closes the hosting activity.
        case R.id.delete_search:
        case R.id.btn_ressearch:
        case R.id.tv_search: {
            EventBus.getDefault().post(new AndroidBUSBean(1),
                    "LifeServiceSpecialSearchFragmentDelete");
            finishParentActivity();
            break;
        }
        }
    }

    /**
     * Category and sort selections reload through retry(), while area selections call
     * refreshData() directly. Each updates the title at its own menu index.
     */
    private void initMenuListeners() {
        categoryMenu
                .setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {

                    @Override
                    public void onSelect(String pTag, String cTag, String title) {
                        cateParentId = pTag;
                        cateChildId = cTag;
                        mEtvMenu.setTitleAt(title, 0);
                        retry();
                    }
                });

        areaMenu.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String pTag, String cTag, String title) {
                areaChildId = cTag;
                areaParentId = pTag;
                // In distance mode the area title shows a fixed label instead of the title passed
                // from the menu.
                if (pTag.equals("99")) {
                    mEtvMenu.setTitleAt("小区周边", 1);
                } else {
                    mEtvMenu.setTitleAt(title, 1);
                }
                refreshData();
            }
        });

        sortMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String str, String title) {
                // The "near" sort needs both a network and a fix. If either is missing, the menu
                // is reset, sortOrder stays unchanged and no request is made. A missing fix also
                // triggers a new location request, and a successful result later reloads the list.
                if ("near".equals(str)) {
                    // 判断网络
                    if (!SystemTool.checkNet(mContext)) {
                        ToastUtils.showToast(mContext,"网络不可用，请确认连接到移动数据网络或者WiFi");
                        sortMenu.resetMenu();
                        return;
                    } else if (!hasLocation) {
                        ToastUtils.showToast(mContext, "获取位置失败,请稍后再试");
                        sortMenu.resetMenu();
                        AppContext.getInstance().refreshLocation(true, null);
                        return;
                    }
                }
                sortOrder = str;
                mEtvMenu.setTitleAt(title, 2);
                retry();
            }
        });
    }

    @Override
    public void loadMore() {
        // The page is advanced before the bounds check. With max page 3 and pageIndex 3, it
        // becomes 4 > 3, so after 500 ms a no-more-data toast appears and the refresh indicator
        // stops. This needs shopListData to exist, meaning a page has already loaded.
        pageIndex++;
        // canLoadMore tells updateFooter to append to the current list instead of replacing it.
        canLoadMore = true;
        if (pageIndex > shopListData.getMaxPage()) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNoMoreData(mContext);
                    listView.onRefreshComplete();
                }
            }, 500);
            return;
        }
        loadShops(buildParams());
    }

    @Override
    public void refreshData() {
        // Resetting the page and clearing canLoadMore makes the next response replace the list.
        pageIndex = 1;
        canLoadMore = false;
        emptyLayout.setErrorType(4);
        loadShops(buildParams());
    }

    /**
     * Every response replaces shopListData with a fresh SpecialShopList before parsing, so readers
     * always see only the latest page.
     */
    private void loadShops(HashMap<String, Object> parms) {
        LifeServiceManage.searchTwoLevelShops(httpClient, parms, new JsonHttpCallBack() {
            @Override
            public void handleResult(JSONObject jsonObject) {
                listView.onRefreshComplete();
                // updateFooter runs only after parse succeeds; on a parse error the list keeps its
                // previous content and the refresh indicator is still stopped.
                shopListData = new SpecialShopList();
                try {
                    shopListData.parse(jsonObject);
                    SpecialShopResultListFragment.this.updateFooter(shopListData.getMaxPage(),
                            SpecialShopResultListFragment.this.pageIndex);
                } catch (NetRequestException e) {
                    e.getError().showToast(mContext);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                // A failed load-more moves pageIndex back, so the next attempt requests the same
                // page; a failed refresh leaves pageIndex at 1. Both stop the indicator and switch
                // the empty layout to its error state.
                if (canLoadMore) pageIndex--;
                listView.onRefreshComplete();
                emptyLayout.setErrorType(1);
            }
        });
    }

    @Override
    public void updateFooter(int lastPage, int mCurrentPage) {
        // For a first page, a recommended response shows the no-result tip and disables pulling in
        // both directions. A normal response enables refresh and load-more. The adapter is created
        // once and then only given the new list.
        if (!canLoadMore) {
            if (shopListData.isRecommended()) {
                noSearchTipView.setVisibility(View.VISIBLE);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                noSearchTipView.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            shops = shopListData.getShops();
            if (shopAdapter == null) {
                shopAdapter = new SpecialShopListAdapter(mContext, shops);
                listView.setAdapter(shopAdapter);
            } else {
                shopAdapter.setShops(shops);
                shopAdapter.notifyDataSetChanged();
            }
        } else {
            // For a later page, the current and incoming lists go through removeDuplicates before
            // the incoming shops are appended.
            removeDuplicates(shops, shopListData.getShops());
            shops.addAll(shopListData.getShops());
            shopAdapter.notifyDataSetChanged();
        }
        // Recomputed after every load, so the adapter's expanded mode follows the current area: it
        // is on only in distance mode ("99").
        shopAdapter.setExpanded("99".equals(areaParentId));
        super.updateFooter(lastPage, mCurrentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void getLocationSuccess(boolean isSuccess, AMapLocation location) {
        address_pro.setVisibility(View.GONE);
        address_imge.setVisibility(View.VISIBLE);
        address_box.setClickable(true);
        if (isSuccess) {
            if (!hasLocation) {
                hasLocation = true;
            }
            SelectDataManage.getAreaIdByName(location.getDistrict());
            retry();
        } else {
            hasLocation = false;
        }
        // The address text is refreshed from AppContext whether or not the fix succeeded.
        address.setText(AppContext.getInstance().getSelfLocation());
    }

    @Override
    public void onDestroy() {
        // Unregisters so a later location result does not reach this destroyed fragment.
        AppContext.getInstance().removeRefreshLocationListener(this);
        super.onDestroy();
    }

    @Override
    public void loadData() {
    }
}
