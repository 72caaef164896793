/*
 * Runs a product search screen. Typing in the title bar's search field triggers a delayed name
 * lookup whose results fill a one-page list, and an empty field shows the locally stored search
 * history instead. afterTextChanged records the latest text in currentKeyword, waits 300 ms on a
 * background thread, and sends a request only if the text has not changed since. The reply is
 * handed to loadData on the UI thread, and requestList builds an entity that parses it and
 * switches between the result, history and empty-result views. Submitting from the keyboard, the
 * title's right text, a history row, a list item or the empty-result box all end in startSearch,
 * which opens a result page and stores the keyword with a timestamp.
 */
package cn.dordator.shequ.features.fresh;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.ProductParser;
import cn.dordator.shequ.bean.fresh.SearchProduct;
import cn.dordator.shequ.bean.fresh.cart.Cart;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.fresh.support.ProductSearchListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.BadgeView;
import cn.dordator.shequ.widget.ColorPhrase;
import cn.dordator.shequ.widget.LsCommonTitleBuilder;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

@SuppressWarnings("unchecked")
public class ProductSearchFragment extends LsBaseListFragment<SearchProduct>
	implements TextView.OnEditorActionListener, TextWatcher {
    /**
     * Not bound by annotation; initWidget takes it from the title builder, so it is null until
     * initWidget runs.
     */
    public EditText searchInput;
    @BindView(id = R.id.nosearch_data)
    public TextView mTvNosearchData;
    @BindView(id = R.id.nosearch_data_box, click = true)
    public LinearLayout mLlNosearchDataBox;

    @BindView(id = R.id.rl_search)
    public RelativeLayout mRlSearch; // 搜索历史
    @BindView(id = R.id.sv_search_history)
    public ScrollView mSvSearchHistroy; // 历史列表
    @BindView(id = R.id.ll_search_history)
    public LinearLayout mLlSearchHistory;
    @BindView(id = R.id.tv_clear_history, click = true)
    public TextView mTvClearHistory;
    @BindView(id = R.id.search_layout)
    public LinearLayout mLlSearch;
    public BadgeView badgeView;
    /**
     * Maps each submitted keyword to its last search time in milliseconds. showSearchHistory
     * replaces it with a copy of the loaded map, and it is saved after every change.
     */
    public Map<String, Long> searchHistory = new HashMap<String, Long>();
    /**
     * Message code 1 carries a history map posted by loadSearchHistory; other codes are ignored.
     */
    public Handler historyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 1:
			Map<String, Long> searchMap = (Map<String, Long>) msg.obj;
			showSearchHistory(searchMap);
			break;
		    default:
			break;
		    }
		    super.handleMessage(msg);
		}
	};

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
	    int after) {

    }
    /**
     * currentKeyword is the latest text in the field, and searchedKeyword is the keyword of the
     * most recent request. requestList skips view updates when they differ, so a late reply for
     * "mi" cannot overwrite the screen after the user has typed "milk".
     */
    public String currentKeyword = "";
    public String searchedKeyword = "";

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
	// An empty field shows the history if any is known, and it always hides the empty-result box
	// and the result list.
	if (s.length() <= 0) {
	    if (searchHistory.size() > 0) {
		loadSearchHistory();
	    } else {
		mSvSearchHistroy.setVisibility(View.GONE);
	    }
	    mLlNosearchDataBox.setVisibility(View.GONE);
	    pullListView.setVisibility(View.GONE);
	} else {
	    mSvSearchHistroy.setVisibility(View.GONE);
	}

	// 自动搜索
	currentKeyword = s.toString();
	final String keyword = s.toString();
	AppContext.getAppContext().getBackgroundThreadPool()
		.execute(new Runnable() {
		    @Override
		    public void run() {
			// Each keystroke starts its own task, and after the 300 ms wait only the task whose
			// keyword still matches the field goes on. Typing "m", "mi" and "milk" within 300 ms
			// therefore sends only "milk". The comparison ignores case.
			SystemClock.sleep(300);
			if (currentKeyword.equalsIgnoreCase(keyword)) {
			    // 缓存上一次的搜索信息
			    if (StringUtils.isEmpty(keyword))
				return;

			    Map<String, Object> paramsMap = new HashMap<String, Object>();
			    paramsMap.put("keyword", keyword);
			    // Recorded before the request is sent so requestList can tell whether its reply is
			    // still current.
			    searchedKeyword = keyword;
			    FreshManage.searchProductNames(httpClient,
				paramsMap, new HttpCallBack() {

				    @Override
				    public void onFailure(int errorNo, String strMsg) {
					// Both outcomes are posted to the UI thread before the base callback runs.
					activity.runOnUiThread(new Runnable() {

					    @Override
					    public void run() {
						onLoadError();
					    }
					});
					super.onFailure(errorNo, strMsg);
				    }

				    @Override
				    public void onSuccess(final String t) {
					activity.runOnUiThread(new Runnable() {

					    @Override
					    public void run() {
						loadData(t);
					    }
					});
					super.onSuccess(t);
				    }
				});
			}

		    }
		});
    }

    @Override
    public void initListView() {
	// Pull-to-refresh stays off because the result is always one page, which is why loadNextPage
	// and refreshData do nothing.
	pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
	searchInput.setOnEditorActionListener(this);
	errorLayout.setVisibility(View.GONE);
	searchInput.addTextChangedListener(this);// 添加自动提醒
	// Shows any saved history as soon as the list is set up.
	loadSearchHistory();
    }

    @Override
    public LsBaseListAdapter<SearchProduct> createAdapter() {
	return new ProductSearchListAdapter(listView, new ArrayList<SearchProduct>(),
		R.layout.item_search_life_shop);
    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public void requestData(boolean isRefresh) {

	// Mode is disabled again before each request, so pull gestures stay off.
	pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
	super.requestData(isRefresh);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public boolean needAutoRefresh() {
	// No automatic load; data arrives only through typing.
	return false;
    }

    @Override
    public ListEntity<SearchProduct> requestList(final String json)
	    throws HttpResponseResultException {
	// Reports page 1 of 1, so the list never asks for more.
	ListEntity<SearchProduct> searchPlaceEntity = new ListEntity<SearchProduct>() {
	    @Override
	    public int getMaxPage() {
		return 1;
	    }

	    @Override
	    public int getCurrentPage() {
		return 1;
	    }

	    @Override
	    public List<SearchProduct> getDatas2() {
		// The reply is parsed on every call. A non-zero code gives an empty list, and a JSON error
		// shows a toast and keeps the items parsed before the error.
		final List<SearchProduct> lists = new ArrayList<SearchProduct>();
		try {
		    CommonHttpPostResponse commonResponse = Parser
			    .parseCommonResponse(json);
		    if (commonResponse.getCode() == 0) {
			JSONArray jsonArray = (JSONArray) commonResponse
				.getData();
			for (int i = 0; i < jsonArray.length(); i++) {
			    SearchProduct bean = SearchProduct
				    .fromJson(jsonArray.getJSONObject(i));
			    lists.add(bean);
			}
		    }
		} catch (JSONException e) {
		    showToast("数据加载出错，请稍后重试");
		}
		// View changes are posted to the UI thread and dropped if the field text has changed since
		// the request was sent.
		activity.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			if (!currentKeyword.equalsIgnoreCase(searchedKeyword)) {
			    return;
			}
			// With no results the list is hidden and the empty-result box appears; clicking the
			// box searches the current field text.
			if (lists.size() <= 0) {
			    pullListView.setVisibility(View.GONE);
			    mLlNosearchDataBox.setVisibility(View.VISIBLE);
			    if (StringUtils.isEmpty(searchInput.getText())) {
			    } else {
				// The text between the <> separators, the typed keyword, gets content_color, and
				// the rest of the phrase gets the gray color.
				CharSequence phrase = ColorPhrase
					.from("查找“<" + searchInput.getText() + ">” ")
					.withSeparator("<>")
					.withInnerColor(
						R.color.content_color)
					.withOuterColor(
						R.color.content_color_gray)
					.format();
				mTvNosearchData.setText(phrase);
				mLlNosearchDataBox
					.setOnClickListener(ProductSearchFragment.this);
			    }

			} else {
			    mLlNosearchDataBox.setVisibility(View.GONE);
			    mSvSearchHistroy.setVisibility(View.GONE);
			    pullListView.setVisibility(View.VISIBLE);
			}
		    }
		});

		return lists;
	    }
	};
	return searchPlaceEntity;
    }

    /**
     * 获取保存在本地的搜索历史
     */
    public interface OnGetProductSearchHistoryListener {
	void onHistoryLoaded(Map<String, Long> searchMap);
    }

    /**
     * 输入 确定按钮
     */
    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
	// The keyboard's search action and an Enter key-down both submit; returning true consumes the
	// event.
	if (actionId == EditorInfo.IME_ACTION_SEARCH
		|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
			.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	    hideSoftInput();
	    startSearch(searchInput.getText().toString());
	    return true;
	}
	return false;
    }

    @Override
    public void initWidget(View root) {
	// Assigned before super.initWidget runs; the fragment's own search_layout is hidden below and
	// the title bar's field is used instead.
	searchInput = getTitleBuilder().getSearchEditText();
	searchInput.setTextColor(getResources().getColor(R.color.main_text_color));
	super.initWidget(root);
	BaseFragment.toggleSoftInput(getTitleBuilder().getSearchEditText(), "open");
	LsCommonTitleBuilder builder = getTitleBuilder();
	builder.getRightText().setText("搜索");
	builder.getRightText().setVisibility(View.VISIBLE);
	builder.setRightClickListener(this);
	builder.getSearchEditText().setText("");
	builder.getSearchEditText().setHint("请输入商品名称");
	builder.showSearch(this);
	builder.setSearchFocusable(true);
	findView(R.id.search_layout).setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
	// Clearing empties the map, saves the empty map, and hides the whole history section.
	if (v.getId() == mTvClearHistory.getId()) {
	    searchHistory.clear();
	    UpdateDataTaskUtils.saveProductSearchHistory(searchHistory);
	    mRlSearch.setVisibility(View.GONE);
	} else if (v.getId() == R.id.rl_item) {
	    // History rows carry their keyword as the view tag, set in showSearchHistory.
	    startSearch(v.getTag().toString());
	} else if (v.getId() == mLlNosearchDataBox.getId()) {
	    startSearch(searchInput.getText().toString());
	} else if (v.getId() == getTitleBuilder().getRightText().getId()) {
	    startSearch(searchInput.getText().toString());
	}
	// The base handler runs after the local cases for every click.
	super.widgetClick(v);
    }

    private void loadSearchHistory() {
	UpdateDataTaskUtils
		.loadProductSearchHistory(new OnGetProductSearchHistoryListener() {
		    @Override
		    public void onHistoryLoaded(Map<String, Long> searchMap) {
			// Passed through the handler so that showSearchHistory runs on the handler's looper
			// thread, whichever thread delivers the callback.
			Message historyMessage = historyHandler
				.obtainMessage();
			historyMessage.what = 1;
			historyMessage.obj = searchMap;
			historyHandler.sendMessage(historyMessage);
		    }
		});
    }

    private void showSearchHistory(Map<String, Long> searchMap) {
	// An empty map leaves the current rows and searchHistory untouched.
	if (searchMap.size() > 0) {
	    searchHistory = new HashMap<String, Long>(searchMap);
	    mSvSearchHistroy.setVisibility(View.VISIBLE);
	    // Rows are rebuilt from scratch on every load. Each keyword row is followed by a 1-pixel
	    // divider, and rows follow the HashMap's key order, not search time.
	    mLlSearchHistory.removeAllViews();
	    for (String keyItem : searchMap.keySet()) {
		View item = LayoutInflater.from(activity).inflate(
			R.layout.v_near_xq_item, mLlSearchHistory, false);
		((TextView) item.findViewById(R.id.tv_name))
			.setText(keyItem);
		((TextView) item.findViewById(R.id.tv_name)).setLines(1);
		((TextView) item.findViewById(R.id.tv_name))
			.setEllipsize(TextUtils.TruncateAt.END);
		item.setTag(keyItem);
		item.setOnClickListener(this);
		mLlSearchHistory.addView(item);

		// 增加横线
		View view = new View(activity);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			1));
		view.setBackgroundColor(AppContext.getAppContext()
			.getResources().getColor(R.color.divider_color));
		mLlSearchHistory.addView(view);
	    }
	}
    }

    @Override
    public int getLayoutId() {
	return R.layout.fragment_product_search;
    }

    /**
     * 打开搜索结果页并保存搜索历史
     */
    private void startSearch(String keyword) {
	// Empty keywords are ignored. Searching an existing keyword again only refreshes its
	// timestamp, so history never holds duplicates.
	if (!StringUtils.isEmpty(keyword)) {
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("keyword", keyword);
	    LsSimpleBackActivity.showSimpleBackActivity(activity, paramsMap,
		    SimpleBackPage.PRODUCTSEARCHRESULT);
	    searchHistory.put(keyword, System.currentTimeMillis());
	    UpdateDataTaskUtils.saveProductSearchHistory(searchHistory);
	}
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
	    long id) {
	// Tapping a suggestion searches by that product's name.
	SearchProduct searchProduct = ((SearchProduct) adapter.getAdapter()
		.getItem(position));
	startSearch(searchProduct.getName());
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    private void refreshCartBadge() {
	if (UserManager.isLoggedIn()) {
	    FreshManage.getDefaultCart(httpClient, new HttpCallBack() {

		@Override
		public void onFailure(int errorNo, String strMsg) {
		    super.onFailure(errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
		    try {
			Cart cart = ProductParser.fetchCart(t);
			// Counts above 99 are capped in the badge, so 120 shows "99+" and 5 shows "5"; a count
			// of 0 hides the badge.
			if (cart.getNums() > 99)
			    badgeView.setText("99+");
			else
			    badgeView.setText(cart.getNums() + "");

			if (cart.getNums() > 0)
			    badgeView.show();
			else
			    badgeView.hide();

		    } catch (HttpResponseResultException e) {
			e.printStackTrace();
		    }
		    super.onSuccess(t);
		}

	    });
	} else {
	    badgeView.hide();
	}
    }
}
