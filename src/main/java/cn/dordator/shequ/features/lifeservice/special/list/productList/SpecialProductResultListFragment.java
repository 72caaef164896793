/*
 * Shows a paged, pull-to-refresh list of special products for a search keyword, narrowed by four
 * drop-down menus: category, area, sort order and checkbox filters. initParams reads the starting
 * selections from the activity intent, and initView builds the list header, menus and location
 * listener before calling retry. Each menu listener writes the shared selection fields and
 * reloads; buildRequestParams turns those fields plus pageIndex into query parameters for
 * requestProducts. Its callback parses a SpecialList and passes it to updateFooter, which replaces
 * the items or appends them depending on canLoadMore, set by refreshData and loadMore before each
 * request.
 */
package cn.dordator.shequ.features.lifeservice.special.list.productList;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.special.Special;
import cn.dordator.shequ.bean.lifeservice.special.SpecialList;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialListAdapter;
import cn.dordator.shequ.features.lifeservice.special.list.SpecialListFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.MultSelectMenuView;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import cn.dordator.shequ.widget.TwoLevelMenuView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.simple.eventbus.EventBus;

/**
 * Registers itself as a location listener so a fresh location fix can enable distance sorting and
 * trigger a reload.
 */
public class SpecialProductResultListFragment extends SpecialListFragment
        implements AppContext.RefreshLocationListener {

    public final static String KEY_KEYWORD = "keyword";

    @BindView(id = R.id.content_listview)
    PullToRefreshListView listView;

    @BindView(id = R.id.error_layout)
    private EmptyLayout emptyLayout;

    private SingleLevelMenuView menuOrder;

    private MultSelectMenuView menuFilter;

    private SingleLevelMenuView menuExtra;

    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;

    private TwoLevelMenuView menuCategory;

    private TwoLevelMenuView menuArea;

    /**
     * menuViews and menuTitles are parallel lists in tab order: category, area, sort, filter. The
     * indexes 0, 1 and 2 passed to setTitleAt in the listeners depend on this order.
     */
    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<String> menuTitles = new ArrayList<>();

    /**
     * Set true only by a successful location refresh and false after a failed one. It gates both
     * the device latlng parameter and the "near" sort option.
     */
    private boolean locationReady;

    private SpecialListAdapter adapter;
    /**
     * The most recently parsed response, replaced on every successful result. loadMore reads its
     * max page and handleBackPress reads its isRecommended flag.
     */
    private SpecialList specialList;

    /**
     * The list backing the adapter. On a first-page load it is taken from specialList; on later
     * pages the new items are appended to it.
     */
    private ArrayList<Special> specialItems;

    private String selectOrder = "";
    /**
     * A string of digits 1 to 5, each digit present switching on one filter flag. For example "13"
     * enables isDaijin and isTodayNew.
     */
    private String selectCheck;

    private String cateParent;
    private String cateChild = "";

    /**
     * Area parent "99" switches the request to distance mode, where areaChild is sent as the
     * distance and the latlng comes from the selected residential area.
     */
    private String areaParent = "";
    private String areaChild = "";

    private String extraParam = "";

    private String keyword;
    private String latLng;

    private TextView searchText;

    private View searchTipLayout;

    private View noSearchTipLayout;

    private View researchButton;

    private boolean isDaijin, isNoBook, isTodayNew, isFree, isNew;

    /**
     * isShopPay has no digit in selectCheck, so it can only be set through the filter menu and is
     * never restored from the intent.
     */
    private boolean isShopPay;
    private ImageView deleteSearchView;


    @BindView(id = R.id.address_box, click = true)
    private View address_box;

    @BindView(id = R.id.address)
    private TextView address;

    @BindView(id = R.id.address_imge)
    private View address_imge;

    @BindView(id = R.id.address_pro)
    private View address_pro;

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getActivityIntent();
        // Every extra is optional. The keys must match what the launching screen puts into the
        // intent.
        keyword = intent.getStringExtra("proKeyword");
        cateParent = intent.getStringExtra("cateProPraent");
        cateChild = intent.getStringExtra("cateProChild");
        areaParent = intent.getStringExtra("areaProParent");
        areaChild = intent.getStringExtra("areaProChild");
        selectOrder = intent.getStringExtra("selectProOrder");
        selectCheck = intent.getStringExtra("selectProCheck");
        //必要的初始化参数
        if (StringUtils.isEmpty(cateParent)) {
            cateParent = "0";
        }
        if (StringUtils.isEmpty(cateChild)) {
            cateChild = "0";
        }
        if (StringUtils.isEmpty(areaParent)) {
            areaParent = "0";
        }
        if (StringUtils.isEmpty(areaChild)) {
            areaChild = "0";
        }
        if (StringUtils.isEmpty(selectOrder)) {
            selectOrder = "0";
        }
        if (StringUtils.isEmpty(selectCheck)) {
            selectCheck = "0";
        }
        // Each digit is tested as a substring of selectCheck, so "25" sets isNoBook and isNew, and
        // the default "0" sets none.
        this.isDaijin = matchesRegex("1", selectCheck);
        this.isNoBook = matchesRegex("2", selectCheck);
        this.isTodayNew = matchesRegex("3", selectCheck);
        this.isFree = matchesRegex("4", selectCheck);
        this.isNew = matchesRegex("5", selectCheck);

    }

    /**
     * Compiles the pattern on every call and returns true if any part of source matches, so a
     * single-digit pattern acts as a contains test.
     */
    public boolean matchesRegex(String pattern, String source) {
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(source);
        return matcher.find();
    }

    private void initMenus() {
        menuArea = new TwoLevelMenuView(context);
        menuOrder = new SingleLevelMenuView(context);
        menuCategory = new TwoLevelMenuView(context);
        menuViews.add(menuCategory);
        menuViews.add(menuArea);
        menuViews.add(menuOrder);
        menuFilter = new MultSelectMenuView(context);
        // The filter menu is built with true only when the category parent is "1000". The category
        // listener repeats this check so the filter menu follows later category changes.
        if ("1000".equals(cateParent)) {
            SelectDataManage.initFilterMenu(menuFilter, selectCheck, true);
        } else {
            SelectDataManage.initFilterMenu(menuFilter, selectCheck, false);
        }
        SelectDataManage.showPriceSortMenu(menuOrder, selectOrder);
        menuViews.add(menuFilter);
        SelectDataManage.showAreaMenu(menuArea, areaParent, areaChild, 7);
        SelectDataManage.showSpecialCategoryMenu(menuCategory, cateParent, cateChild, 6);
        menuTitles.add(SelectDataManage.getSpecialCategoryName(cateParent, cateChild));
        menuTitles.add(StringUtils.isEmpty(areaParent) ? "全城" : SelectDataManage.getAreaName(areaParent, areaChild));
        menuTitles.add(SelectDataManage.getPriceSortName(selectOrder));
        menuTitles.add("筛选");

        ArrayList<Integer> menuWidth = new ArrayList<>();
        // density is 45dp converted to pixels, and the tab widths are 8, 7, 5 and 7 of these
        // units. At a display scale of 2.0, 45dp is 90px, so the category tab gets 720px.
        int density = DensityUtils.dip2px(AppContext.getInstance(), 45);

        menuWidth.add(8 * density);
        menuWidth.add(7 * density);
        menuWidth.add(5 * density);
        menuWidth.add(7 * density);
        //这里扩展按钮宽度
        mEtvMenu.setMenuViews(menuTitles, menuViews, menuWidth);
    }

    /**
     * Each selection is added only when it is non-empty and not "0". For example, with areaParent
     * "99" and areaChild "2000", the request gets distance=2000, no area or trade_area, and a
     * latlng from the selected residential area.
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(cateChild) && !cateChild.equals("0")) {
            params.put("cata1", cateChild);
        }
        if (!StringUtils.isEmpty(cateParent) && !cateParent.equals("0")) {
            params.put("lv1", cateParent);
        }
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        // Distance mode clears needLatlng, which here only suppresses trade_area. latlng is still
        // added by the later block.
        boolean needLatlng = true;
        if (!StringUtils.isEmpty(areaParent) && !areaParent.equals("0")) {
            if (areaParent.equals("99")) {
                params.put("distance", areaChild);
                needLatlng = false;
            } else {
                params.put("area", areaParent);
            }
        }
        if (!StringUtils.isEmpty(areaChild) && !areaChild.equals("0") && needLatlng) {
            params.put("trade_area", areaChild);
        }
        if (!StringUtils.isEmpty(selectOrder) && !selectOrder.equals("0")) {
            params.put("order", selectOrder);
        }

        // Distance mode uses the selected residential area's coordinates instead of the device
        // fix. Otherwise the device location is sent only once locationReady is true, and with no
        // fix no latlng is sent at all.
        if ("99".equals(areaParent)) {
            latLng = AppContext.getInstance().getSelectedXiaoQu().getLat() + "," + AppContext.getInstance().getSelectedXiaoQu().getLng();
            params.put("latlng", latLng);
        } else if (locationReady) {
            double[] location = AppContext.getInstance().getLatlng();
            latLng = location[0] + "," + location[1];
            params.put("latlng", latLng);
        }

        if (isDaijin) {
            params.put("is_daijin", "1");
        }
        if (isNoBook) {
            params.put("is_no_book", "1");
        }
        if (isTodayNew) {
            params.put("is_today_new", "1");
        }
        if (isShopPay) {
            params.put("is_shop_pay", "1");
        }
        if (isFree) {
            params.put("is_free", "1");
        }
        if (isNew) {
            params.put("is_new", "1");
        }


        // pageIndex is kept by the base class. refreshData resets it to 1 and loadMore advances
        // it.
        params.put("page", pageIndex + "");
        return params;
    }


    @Override
    public int getLayoutId() {
        // The layout must contain every id bound with @BindView above, or those fields stay unset.
        return R.layout.fragment_lifeservice_educationlist_old;

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getArguments();

        // The pull list is initialised before the header is added and before any request, so the
        // callbacks can call onRefreshComplete on it.
        initPullList(listView, emptyLayout);
        emptyLayout.setErrorType(4);

        View listHeadView = View.inflate(context,
                R.layout.v_search_special_result_headview, null);
        ((ListView) listView.getRefreshableView()).addHeaderView(listHeadView);
        searchText = (TextView) listHeadView.findViewById(R.id.tv_search);
        searchText = (TextView) listHeadView.findViewById(R.id.tv_search);
        UIHelper.setCompoundDrawable(context, searchText, R.drawable.icon_explore_find, 15, 15,
                UIHelper.Position.LEFT);
        ((TextView) listHeadView.findViewById(R.id.tv_no_search_tip))
                .setText("很抱歉，没有找到您查询的结果");
        ((TextView) listHeadView.findViewById(R.id.tv_tuijian))
                .setText("您可能会喜欢");
        searchTipLayout = listHeadView.findViewById(R.id.ll_search_tip);
        researchButton = listHeadView.findViewById(R.id.btn_ressearch);
        noSearchTipLayout = listHeadView.findViewById(R.id.ll_no_search_tip);
        deleteSearchView = (ImageView) listHeadView.findViewById(R.id.delete_search);

        // Tapping this text, the research button or the delete icon all lead back to the search
        // screen through onViewClick.
        searchText.setText(keyword);

        searchText.setOnClickListener(this);
        researchButton.setOnClickListener(this);
        deleteSearchView.setOnClickListener(this);
        initMenus();
        setMenuListeners();
        // Shows the progress view and disables the address box until getLocationSuccess reports
        // back.
        address_imge.setVisibility(View.GONE);
        address_pro.setVisibility(View.VISIBLE);
        address_box.setClickable(false);

        // Shows the last known address while the new location request is still running.
        address.setText(AppContext.getInstance().getSelfLocation());
        // 定位
        AppContext.getInstance().addRefreshLocationLinster(this);
        AppContext.getInstance().refreshLocation(true, null);
        retry();

    }

    @Override
    public boolean handleBackPress() {
        // When the shown results are recommendations rather than matches, leaving also posts the
        // same event the search-bar buttons post.
        if (specialList != null && specialList.isRecommended()) {
            EventBus.getDefault().post(new AndroidBUSBean(1), "LifeServiceSpecialSearchFragmentDelete");
        }

        return super.handleBackPress();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.address_box:
                // The box disables itself while locating; getLocationSuccess enables it again.
                AppContext.getInstance().refreshLocation(true, address);
                address_imge.setVisibility(View.GONE);
                address_pro.setVisibility(View.VISIBLE);
                address_box.setClickable(false);
                break;
            case R.id.tv_search:
            case R.id.btn_ressearch:
            case R.id.delete_search:
                // The tag string must match the subscriber's tag exactly for the event to be
                // delivered.
                EventBus.getDefault().post(new AndroidBUSBean(1), "LifeServiceSpecialSearchFragmentDelete");
                finishParentActivity();
                break;
        }
    }

    private void setMenuListeners() {
        menuCategory.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {

            @Override
            public void onSelect(String parenValue, String childValue,
                                   String showText) {
                // Updates title 0 and reloads, then rebuilds the filter menu with the current
                // selectCheck so its options match the new category.
                cateParent = parenValue;
                cateChild = childValue;
                mEtvMenu.setTitleAt(showText, 0);
                retry();
                if ("1000".equals(parenValue)) {
                    SelectDataManage.initFilterMenu(menuFilter, selectCheck, true);
                } else {
                    SelectDataManage.initFilterMenu(menuFilter, selectCheck, false);
                }
            }
        });
        menuArea.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {

            @Override
            public void onSelect(String parenValue, String childValue,
                                   String showText) {
                areaChild = childValue;
                areaParent = parenValue;
                // Distance mode gets a fixed title instead of the menu's own text.
                if (parenValue.equals("99")) {
                    mEtvMenu.setTitleAt("小区周边", 1);
                } else {
                    mEtvMenu.setTitleAt(showText, 1);
                }

                // This tab calls refreshData() where the other menus call retry().
                refreshData();
            }
        });

        menuOrder.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

            @Override
            public void onSelect(String itemcode, String itemName) {
                // "near" needs both a network and a location fix. On either failure the menu is
                // reset and the method returns, so selectOrder keeps its old value. A missing fix
                // also starts a new refresh, and its success path calls retry.
                if ("near".equals(itemcode)) {
                    if (!SystemTool.checkNet(context)) {
                        ToastUtils.show(context,
                                "网络不可用，请确认连接到移动数据网络或者WiFi");
                        menuOrder.resetMenu();
                        return;
                    }
                    if (!(locationReady)) {
                        ToastUtils.show(context,
                                "获取位置失败,请稍后再试");
                        menuOrder.resetMenu();
                        AppContext.getInstance().refreshLocation(true, null);
                        return;
                    }
                }
                selectOrder = itemcode;
                mEtvMenu.setTitleAt(itemName, 2);
                retry();
            }
        });
        menuFilter.setOnSelectListener(new MultSelectMenuView.OnSelectListener() {
            @Override
            public void onSelected(LinkedHashMap<String, Boolean> itmecodes) {
                // The flags are cleared first, so any filter missing from the map ends up false.
                isDaijin = false;
                isNoBook = false;
                isTodayNew = false;
                isShopPay = false;
                isFree = false;
                isNew = false;
                StringBuilder selectChecks = new StringBuilder();
                // Each flag takes the map's value, while selectCheck gets the key's digit whenever
                // the key is present, whatever its value.
                for (Map.Entry<String, Boolean> item : itmecodes.entrySet()) {
                    if (item.getKey().equals("is_daijin")) {
                        isDaijin = item.getValue();
                        selectChecks.append("1");
                    } else if (item.getKey().equals("is_no_book")) {
                        isNoBook = item.getValue();
                        selectChecks.append("2");
                    } else if (item.getKey().equals("is_today_new")) {
                        isTodayNew = item.getValue();
                        selectChecks.append("3");
                    } else if (item.getKey().equals("is_shop_pay")) {
                        isShopPay = item.getValue();
                    } else if (item.getKey().equals("is_free")) {
                        isFree = item.getValue();
                        selectChecks.append("4");
                    } else if (item.getKey().equals("is_new")) {
                        isNew = item.getValue();
                        selectChecks.append("5");
                    }
                }
                selectCheck = selectChecks.toString();
                retry();
            }
        });


    }

    @Override
    public void loadMore() {
        // pageIndex is advanced before the request and read again when the callback runs. This relies
        // on specialList from an earlier load for getMaxPage.
        pageIndex++;
        canLoadMore = true;
        // For example, with maxPage 3 and pageIndex going from 3 to 4, no request is made. The
        // no-more-data toast and onRefreshComplete are posted with a 500 delay so the pull
        // indicator still stops.
        if (pageIndex > specialList.getMaxPage()) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNoMoreData(context);
                    listView.onRefreshComplete();
                }
            }, 500);
            return;
        }
        requestProducts(buildRequestParams());
    }

    @Override
    public void refreshData() {
        // Resetting to page 1 with canLoadMore false makes updateFooter replace the list rather
        // than append to it.
        pageIndex = 1;
        canLoadMore = false;
        emptyLayout.setErrorType(4);
        requestProducts(buildRequestParams());
    }

    private void requestSpecials(HashMap<String, Object> params) {
        LifeServiceManage.searchShops(httpClient, params, new JsonHttpCallBack() {

            @Override
            public void handleResult(JSONObject jsonObject) {
                listView.onRefreshComplete();
                specialList = new SpecialList();
                try {
                    specialList.parse(jsonObject);
                    updateFooter(specialList.getMaxPage(), pageIndex);
                } catch (NetRequestException e) {
                    e.getError().showToast(context);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                listView.onRefreshComplete();
                emptyLayout.setErrorType(1);

            }
        });
    }

    /**
     * On success the callback replaces specialList before calling updateFooter. If parsing throws,
     * updateFooter is skipped: a NetRequestException shows the server's error toast, and a
     * JSONException is only logged.
     */
    private void requestProducts(HashMap<String, Object> params) {
        LifeServiceManage.searchProducts(httpClient, params, new JsonHttpCallBack() {

            @Override
            public void handleResult(JSONObject jsonObject) {
                listView.onRefreshComplete();
                specialList = new SpecialList();
                try {
                    specialList.parse(jsonObject);
                    updateFooter(specialList.getMaxPage(), pageIndex);
                } catch (NetRequestException e) {
                    e.getError().showToast(context);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                // A failed load-more rolls pageIndex back so the next pull asks for the same page
                // again. A first-page failure leaves it at 1.
                if (canLoadMore) pageIndex--;
                listView.onRefreshComplete();
                emptyLayout.setErrorType(1);

            }
        });
    }


    @Override
    public void updateFooter(int maxPage, int currentPage) {
        // First-page path. Recommended results show the no-match tip and disable pulling in both
        // directions; real matches show the search tip and allow refresh and load-more.
        if (!canLoadMore) {
            if (specialList.isRecommended()) {
                noSearchTipLayout.setVisibility(View.VISIBLE);
                searchTipLayout.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                searchTipLayout.setVisibility(View.VISIBLE);
                noSearchTipLayout.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            specialItems = specialList.getSpecials();
            // An empty result sets the empty-layout state before the list is handed to the
            // adapter.
            if (specialItems.size() <= 0) {
                // 没有任何商品
                emptyLayout.setErrorType(3);
                specialItems.clear();
            }
            // The adapter is created on the first load and reused afterwards with new data.
            if (adapter == null) {
                adapter = new SpecialListAdapter(context, specialItems);
                listView.setAdapter(adapter);
            } else {
                adapter.setSpecials(specialItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            // The append path relies on specialItems and the adapter already existing from an
            // earlier first-page load.
            removeDuplicates(specialItems, specialList.getSpecials());
            specialItems.addAll(specialList.getSpecials());
            adapter.notifyDataSetChanged();
        }

        // The district is shown on each row only in distance mode.
        adapter.setShowDistrict("99".equals(areaParent));
        super.updateFooter(maxPage, currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void getLocationSuccess(boolean refreshSuccess, AMapLocation location) {
        address_pro.setVisibility(View.GONE);
        address_imge.setVisibility(View.VISIBLE);
        address_box.setClickable(true);
        if (refreshSuccess) {
            if (!(locationReady)) {
                locationReady = true;
            }
            retry();
        } else {
            locationReady = false;
        }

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
