/*
 * Lists fresh-food shops in a refreshable recycler view, filtered by category, sort order, filter
 * and keyword, all first read from the launching intent. requestPage posts these as parameters to
 * "sxg/shops", hands the response to loadData, and requestList parses it into a ShopList. When the
 * base class enters its load-error state, this fragment sets up the title search box and builds
 * three drop-down menus for category, order and filter. Each menu selection writes its field,
 * retitles its tab, resets the error layout, scrolls to the top and reloads page 1. A "no shops
 * found" header with a re-search button is shown only for a keyword search whose first page comes
 * back empty.
 */
package cn.dordator.shequ.features.fresh.shops;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.shop.ShopList;
import cn.dordator.shequ.bean.freshcate.FreshCateList;
import cn.dordator.shequ.bean.freshcate.FreshFirstCate;
import cn.dordator.shequ.bean.freshcate.FreshSecondCate;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.features.fresh.support.FreshShopListAdatper;
import cn.dordator.shequ.features.fresh.thirdpartyshop.ThirdShopProductListActivity;
import cn.dordator.shequ.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.LsCommonTitleBuilder;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import cn.dordator.shequ.widget.TwoLevelMenuView;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;
import cn.dordator.shequ.widget.refreshrecyclerview.RefreshRecyclerView;
import cn.dordator.shequ.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class FreshShopListFragment extends
        LsBaseListRecyclerViewFragment<ShopList.ShopBean> {

    /**
     * Intent extra keys read in initParams; the category extra is an int and the others are
     * strings.
     */
    public static final String CATE_KEY = "cate1";
    public static final String ORDER_KEY = "order";
    public static final String SELECT_KEY = "select";
    public static final String KEYWORDS_KEY = "keywords";

    /**
     * Current query state. The menu listeners change it, and requestPage sends whatever it holds
     * when called.
     */
    public int categoryId;
    public String order;
    public String filter;
    public String searchKeywords;

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    /**
     * Each map goes from the value sent to the server to the label shown in the menu, for example
     * "grade" to "好评优先".
     */
    public Map<String, String> orderOptions;
    public Map<String, String> filterOptions;
    public TwoLevelMenuView categoryMenu;
    public SingleLevelMenuView orderMenu;
    public SingleLevelMenuView filterMenu;
    /**
     * Menus and titles are kept in tab order: category, then order, then filter. These are the
     * indexes 0, 1 and 2 that the listeners pass to setTitleAt.
     */
    public ArrayList<View> menuViews = new ArrayList<>();
    public ArrayList<String> menuTitles = new ArrayList<>();

    public View emptyHeadView;
    public FancyButton searchButton;

    @Override
    public LsBaseRecyclerViewAdapter<ShopList.ShopBean> createAdapter() {
        return new FreshShopListAdatper(recyclerView.getRecyclerView(), new ArrayList<ShopList.ShopBean>());
    }

    @Override
    public void initParams() {
        // Calls super first, then overwrites the fields from the intent. An empty or missing order
        // or filter becomes "default", which matches the first key of each options map. A missing
        // keyword becomes "", which isEmptyList treats as "no search".
        super.initParams();
        categoryId = getActivityIntent().getIntExtra(CATE_KEY, 0);
        order = getActivityIntent().getStringExtra(ORDER_KEY);
        filter = getActivityIntent().getStringExtra(SELECT_KEY);
        searchKeywords = getActivityIntent().getStringExtra(KEYWORDS_KEY);
        if (StringUtils.isEmpty(order)) {
            order = "default";
        }
        if (StringUtils.isEmpty(filter)) {
            filter = "default";
        }


        if (searchKeywords == null) {
            searchKeywords = "";
        }
    }

    /**
     * 发送网络请求
     */
    @Override
    public void requestPage(final int page) {
        // The parameter map is an anonymous HashMap subclass filled in its initializer; page is
        // final so the initializer can capture it. The fields are read at call time, so a menu
        // change followed by requestPage(1) sends the new values.
        Map<String, Object> param = new HashMap<String, Object>() {
            {
                put("category", categoryId);
                put("order", order);
                put("filter", filter);
                put("page", page);
                put("keyword", searchKeywords);
            }
        };
        requestSimple("sxg/shops", param, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String errorMessage) {
                super.onFailure(errorNo, errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String responseData) {
                // A successful response goes to loadData before the super callback runs.
                handleShopsResponse(FreshShopListFragment.this, responseData);
                super.onSuccess(responseData);
            }
        });


    }

    public static void handleShopsResponse(FreshShopListFragment freshShopListFragment, String responseData) {
        freshShopListFragment.loadData(responseData);
    }

    @Override
    public ListEntityImpl<ShopList.ShopBean> requestList(String inputStream) throws HttpResponseResultException {
        return Parser.parseEntity(new ShopList(), inputStream);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_shop_list;
    }


    /**
     * 列表项点击
     *
     * @param view     被点击的视图
     * @param bean     被点击的商家
     * @param position 位置
     */
    @Override
    public void onItemClicked(View view, ShopList.ShopBean bean, int position) {
        // Opens the shop's product list, passing the shop id together with the fixed type "hot".
        Intent intent = new Intent(parentActivity, ThirdShopProductListActivity.class);
        intent.putExtra("shopId", bean.getId());
        intent.putExtra("type", "hot");
        parentActivity.startActivity(intent);
    }

    /**
     * 初始化无搜索结果时显示的头部视图
     *
     * @param adapterManager 列表的adapterManager
     */
    @Override
    public void onAdapterBound(RefreshRecyclerAdapterManager adapterManager) {
        // Builds the empty-result header each time the adapter is bound, without attaching it;
        // onRefreshStateChanged adds or removes it. The divider and recommendation views inside it
        // are hidden, and the fragment itself listens for the re-search button.
        emptyHeadView = View.inflate(parentActivity, R.layout.v_search_special_result_headview, null);
        TextView statusTv = (TextView) emptyHeadView.findViewById(R.id.tv_no_search_tip);
        statusTv.setText("很抱歉，没有找到您查询的商家");
        searchButton = (FancyButton) emptyHeadView.findViewById(R.id.btn_ressearch);
        emptyHeadView.findViewById(R.id.v_divider1).setVisibility(View.GONE);
        emptyHeadView.findViewById(R.id.tv_tuijian).setVisibility(View.GONE);
        searchButton.setOnClickListener(this);
    }


    @Override
    public void onLoadErrorState() {
        super.onLoadErrorState();
        LsCommonTitleBuilder titleBuilder = getTitleBuilder();
        titleBuilder.showSearch(this);
        // Puts the keyword into the search box, or the prompt text when there is no keyword.
        titleBuilder.getSearchEditText().setText(StringUtils.isEmpty(searchKeywords) ? "请输入商家名称" : searchKeywords);
        errorLayout.setErrorType(4);
        // The menus are created here, so the options maps and menu views exist only after the
        // load-error state has been entered.
        initMenus();


    }

    private void initMenus() {
        categoryMenu = new TwoLevelMenuView(parentActivity);
        orderMenu = new SingleLevelMenuView(parentActivity);
        filterMenu = new SingleLevelMenuView(parentActivity);
        initCategoryMenu();
        initOrderMenu();
        initFilterMenu();
        menuViews.clear();
        menuTitles.clear();
        menuViews.add(categoryMenu);
        menuViews.add(orderMenu);
        menuViews.add(filterMenu);
        menuTitles.add("全部分类");
        // Tab titles come from the options maps, so "default" shows "智能排序" and "默认". An order or
        // filter value that is not a key gives a null title.
        menuTitles.add(orderOptions.get(order));
        menuTitles.add(filterOptions.get(filter));
        ArrayList<Integer> menuHeights = new ArrayList<>();
        // All three drop-downs share one maximum height of seven 45dp rows. For example, at a
        // density of 2 this is 90 px × 7 = 630 px.
        int menuMaxHeight = DensityUtils.dip2px(AppContext.getAppContext(), 45) * 7;
        menuHeights.add(menuMaxHeight);
        menuHeights.add(menuMaxHeight);
        menuHeights.add(menuMaxHeight);
        mEtvMenu.setMenuViews(menuTitles, menuViews, menuHeights);
    }


    private void initFilterMenu() {
        // LinkedHashMap keeps insertion order, so iterating the options gives default, self, yh in
        // that order.
        filterOptions = new LinkedHashMap<>();
        filterOptions.put("default", "默认");
        filterOptions.put("self", "到店自提");
        filterOptions.put("yh", "优惠");
        filterMenu.setMenuData(filterOptions, filter);
        filterMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String valueId, String valueName) {
                // Stores the chosen filter key and shows its label on tab 2. It then sets the
                // error layout to type 2 and goes back to the top before requesting page 1, so the
                // results start again from the first page.
                filter = valueId;
                mEtvMenu.setTitleAt((String) getFilterOptions(FreshShopListFragment.this).get(valueId), 2);
                getFilterEmptyLayout(FreshShopListFragment.this).setErrorType(2);
                getFilterList(FreshShopListFragment.this).getRecyclerView().scrollToPosition(0);
                requestPage(1);
            }
        });
    }

    public static Map getFilterOptions(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.filterOptions;
    }


    private void initOrderMenu() {
        orderOptions = new LinkedHashMap<>();
        orderOptions.put("default", "智能排序");
        orderOptions.put("grade", "好评优先");
        orderOptions.put("new", "最新上线");
        orderMenu.setMenuData(orderOptions, order);
        orderMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String valueId, String valueName) {
                // Works the same way as the filter listener, but for the order tab at index 1.
                order = valueId;
                mEtvMenu.setTitleAt((String) getOrderOptions(FreshShopListFragment.this).get(valueId), 1);
                getOrderEmptyLayout(FreshShopListFragment.this).setErrorType(2);
                getOrderList(FreshShopListFragment.this).getRecyclerView().scrollToPosition(0);
                requestPage(1);
            }
        });
    }

    public static Map getOrderOptions(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.orderOptions;
    }

    private void initCategoryMenu() {
        FreshCateList freshCateList = AppContext.getAppContext().getFreshCateList();

        // Looks only at first-level categories. When one matches categoryId, its name titles tab 0
        // and its first child is preselected, or -1 is used when it has no children. For example,
        // category 5 with children 12 and 13 calls the menu with "5" and "12". With no category
        // list or no match, the menu data is not set here.
        if (freshCateList != null) {
            for (FreshFirstCate cate : freshCateList.getCates()) {
                if (cate.getId() == categoryId) {
                    mEtvMenu.setTitleAt(cate.getName(), 0);
                    int secondId = -1;
                    Iterator<FreshSecondCate> iterator = cate.getChildren().iterator();
                    if (iterator.hasNext()) {
                        secondId = iterator.next().getId();
                    }
                    SelectDataManage.showFreshCategoryMenu(categoryMenu, categoryId + "", secondId + "", 7);
                    break;
                }
            }

        }
        categoryMenu.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String valueFirstId, String valueSecondId, String valueThirdName) {
                // An empty second id means a first-level entry was chosen, so its id is used;
                // otherwise the second-level id replaces categoryId. Text that cannot be parsed
                // becomes -1, which is then sent as the category.
                if (valueSecondId.equals("")) {
                    categoryId = StringUtils.toInt(valueFirstId, -1);
                } else {
                    categoryId = StringUtils.toInt(valueSecondId, -1);
                }
                mEtvMenu.setTitleAt(valueThirdName, 0);
                getCategoryEmptyLayout(FreshShopListFragment.this).setErrorType(2);
                getCategoryList(FreshShopListFragment.this).getRecyclerView().scrollToPosition(0);
                requestPage(1);
            }
        });

    }

    @Override
    public void onViewClick(View v) {
        // Both the title search box and the header's re-search button open the shop search page
        // without parameters. super.onViewClick still runs for every click.
        if (v.getId() == getTitleBuilder().getSearchEditText().getId() || v.getId() == searchButton.getId()) {
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.FRESHSHOPSEARCH);
        }
        super.onViewClick(v);
    }

    /**
     * 未输入搜索关键字时返回 true
     */
    @Override
    public boolean isEmptyList() {
        // The list counts as "empty" whenever there is no keyword.
        return StringUtils.isEmpty(searchKeywords);
    }

    @Override
    public void onRefreshStateChanged(boolean isTriggeredByUser) {
        super.onRefreshStateChanged(isTriggeredByUser);
        // The header is shown only when all three hold: there is a keyword, this is page 1, and
        // totalCount is 0. For example, keyword "x" on page 1 with 0 results adds it, while a
        // second page or any result removes it.
        if (StringUtils.isEmpty(searchKeywords) || currentPage != 1 || totalCount != 0) {
            adapterManager.removeHeaderView(emptyHeadView);
        } else {
            adapterManager.addHeaderView(emptyHeadView);
        }

    }

    /**
     * The static accessors return this fragment's fields. The getters for the filter, order and
     * category empty layouts and lists all return the same errorLayout and recyclerView.
     */
    public static EmptyLayout getFilterEmptyLayout(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.errorLayout;
    }

    public static RefreshRecyclerView getFilterList(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.recyclerView;
    }

    public static EmptyLayout getOrderEmptyLayout(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.errorLayout;
    }

    public static RefreshRecyclerView getOrderList(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.recyclerView;
    }

    public static ExpandTabView getEtvMenu(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.mEtvMenu;
    }

    public static String getSearchKeywords(FreshShopListFragment freshShopListFragment) {

        return freshShopListFragment.searchKeywords;
    }

    public static int getCategoryId(FreshShopListFragment freshShopListFragment) {

        return freshShopListFragment.categoryId;
    }

    public static String getOrder(FreshShopListFragment freshShopListFragment) {

        return freshShopListFragment.order;
    }

    public static String getFilter(FreshShopListFragment freshShopListFragment) {

        return freshShopListFragment.filter;
    }

    /**
     * Each setter assigns the field and returns the value it just stored.
     */
    public static int setCategoryId(FreshShopListFragment freshShopListFragment, int i) {

        return freshShopListFragment.categoryId = i;
    }

    public static String setOrder(FreshShopListFragment freshShopListFragment, String valueId) {

        return freshShopListFragment.order = valueId;
    }

    public static String setFilter(FreshShopListFragment freshShopListFragment, String valueId) {

        return freshShopListFragment.filter = valueId;
    }

    public static EmptyLayout getCategoryEmptyLayout(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.errorLayout;
    }

    public static RefreshRecyclerView getCategoryList(FreshShopListFragment freshShopListFragment) {
        return freshShopListFragment.recyclerView;
    }

}
