/*
 * Shows a paged feed for the selected XiaoQu, with rows built by BusinessPresenter into vlayout
 * delegate adapters. onViewCreated creates the presenters, restores the cached first page from
 * preferences and adds a scroll listener that asks for the next page when the list stops at its
 * bottom. requestPage sends the page number and location, caches page 1, replaces the adapters for
 * page 1 and appends them for later pages, then updates hasMore and the footer text. The network
 * callback and the scroll listener share loading, hasMore and currentPage. Title bar clicks
 * require login first, and activity results or a preference flag trigger a XiaoQu change or a
 * refresh.
 */
package cn.dordator.shequ.fragment.newhomefragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.fragment.newhomefragment.adapter.indexhome.support.LoadMoreDecoration;
import cn.dordator.shequ.fragment.newhomefragment.presenter.BusinessPresenter;
import cn.dordator.shequ.fragment.support.XiaoQuPresenter;
import cn.dordator.shequ.ui.base.LsBaseNewHomeFragment;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class BusinessHomeFragment extends LsBaseNewHomeFragment {
    public static int position;
    public List<DelegateAdapter.Adapter> delegateAdapters;
    public BusinessPresenter presenter;
    /**
     * Request code that onActivityResult matches against; results 6001 and 8001 under this code
     * are handled there.
     */
    public static int REQUEST_CODE_XIAOQU = 7001;
    /**
     * Starts true, so the scroll listener cannot request a page before the first request has
     * finished.
     */
    public boolean loading = true;
    public XiaoQuPresenter xiaoQuPresenter;
    public boolean hasMore = true;
    /**
     * Stays 0 until a page succeeds; loadNextPage requests currentPage + 1.
     */
    public int currentPage = 0;
    public LoadMoreDecoration loadMoreDecoration;

    @Override
    public void onTabSwitched(int position, int previousPosition) {

    }

    @Override
    public void addAdapters(List<DelegateAdapter.Adapter> delegateAdapters) {
        super.addAdapters(delegateAdapters);
    }

    @Override
    public void resetAdapters(List<DelegateAdapter.Adapter> delegateAdapters) {
        // A null list is replaced by a new one so the search adapter can still be inserted.
        if (delegateAdapters == null) {
            delegateAdapters = new ArrayList<>();
        }
        // The search adapter always goes first, ahead of the presenter-built rows; presenter must
        // already exist, which onViewCreated ensures.
        delegateAdapters.add(0, presenter.createSearchAdapter());
        super.resetAdapters(delegateAdapters);
    }

    @Override
    public void loadData() {
        // A full load always restarts at page 1, which replaces every adapter rather than
        // appending.
        requestPage(1);
    }

    private void requestPage(final int page) {
        updateTitle();
        emptyLayout.setErrorType(4);
        HashMap<String, Object> params = createParamsMap();
        params.put("page", page);
        params.put("location", AppContext.getAppContext().getSelfLatlngParam());
        requestSimple("optimization/index", params, true, new JsonHttpCallBack() {
            @Override
            public void onStart() {
                // Ends the pull-to-refresh indicator and marks a request in flight so scrolling
                // cannot start a second one.
                recyclerView.refreshComplete();
                loading = true;
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared after success or failure, which re-enables paging from the scroll
                // listener.
                loading = false;
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                // Only a toast is shown; currentPage and hasMore are left unchanged, so the next
                // scroll to the bottom retries the same page.
                error.showToast(parentActivity);
            }

            @Override
            public void handleResult(JSONObject obj) throws HttpResponseResultException {
                try {
                    recyclerView.showContent();
                    JSONObject data = BaseBean.extractData(obj);
                    // Only the first page is cached, keyed by the class name, so onViewCreated can
                    // show it on the next start.
                    if (page == 1){
                        PreferenceHelper.write(parentActivity,"local_cache_index",
                                BusinessHomeFragment.this.getClass().getName(),data.toString());
                    }
                    // A missing max_page reads as 0, so hasMore becomes false. For example, page 2
                    // of max_page 3 keeps hasMore true, and page 3 sets it false.
                    int max_page = data.optInt("max_page");
                    currentPage = page;
                    if (currentPage >= max_page) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Page 1 replaces the list (with the search adapter prepended); later pages
                    // are appended after the existing rows.
                    if(page == 1){
                        resetAdapters(presenter.buildAdapters(data.optJSONArray("data")));
                    }else{
                    addAdapters(presenter.buildAdapters(data.optJSONArray("data")));
                    }
                    if (hasMore) {
                        loadMoreDecoration.setText("更多优质服务加载中...");
                    } else {
                        loadMoreDecoration.setText("已全部加载完成");
                    }
                } catch (NetRequestException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },AppContext.getAppContext().getSelectedXiaoQu().getId()+"");
    }

    private void loadNextPage() {
        // Does nothing once the last page has been reached.
        if (hasMore) {
            requestPage(currentPage + 1);
        }
    }

    private void refreshXiaoQuData() {
        if (xiaoQuPresenter != null) {
            xiaoQuPresenter.openXiaoQuPage();
        }
    }

    private void updateTitle() {
        String xxxx_xiaoqu;
        xxxx_xiaoqu = AppContext.getAppContext().getSelectedXiaoQu().getName();
        // For a special user id, a prompt is shown in place of the XiaoQu name.
        String text = LoginUtils.isSpecialUserId(AppContext.getAppContext().getSelectedXiaoQu().getId()) ? "点击完善居住小区" : xxxx_xiaoqu;
        getTitleBuilder().setTitle(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 6001 result with data broadcasts the XiaoQu change on the event bus, while 8001
        // reloads this feed directly.
        if (requestCode == REQUEST_CODE_XIAOQU && resultCode == 6001 && data != null){
            EventBus.getDefault().post(new AndroidBUSBean(0),"xiaoqu_changed_tag");
        }else if (requestCode == REQUEST_CODE_XIAOQU && resultCode == 8001){
            showLoadingDialog();
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWidgetClick(View v) {
        super.onWidgetClick(v);
        switch (v.getId()) {
            // Every title bar action below checks login first and runs its action only from
            // onLoginSuccess.
            case R.id.titlebar_iv_left:
                LoginUtils.checkLogin(parentActivity, true, new JumpLoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        openBrowserPage(URLs.getSqv2FormatUrl("app/contents/zt/shakeit"));
                    }
                });
                break;
            case R.id.titlebar_iv_right:
                LoginUtils.checkLoginWithFlag(parentActivity, true, false, new JumpLoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        openWebBrowserWithClose(URLs.getSqv2FormatUrl("app/contents/zt/sign/index"), "返回");
                    }
                });

                break;
            case R.id.titlebar_tv:
                //跳转到小区选择
                LoginUtils.checkLoginWithFlag(parentActivity, true, false, new JumpLoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        refreshXiaoQuData();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View childView, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        DensityUtils.dip2px(parentActivity, 6.0F);
        DensityUtils.dip2px(parentActivity, 10.0F);
        this.presenter  = new BusinessPresenter(parentActivity);
        xiaoQuPresenter = new XiaoQuPresenter(parentActivity);
        //获取缓存数据
        String cache = PreferenceHelper.readString(parentActivity,"local_cache_index",
                BusinessHomeFragment.class.getName(),"no_local_cache");
        if(!StringUtils.isEmpty(cache)){
            try {
                // Cached data goes through resetAdapters, so the search adapter is prepended here
                // just as for a fresh page 1.
                resetAdapters(presenter.buildAdapters(new JSONObject(cache).optJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (HttpResponseResultException e) {
                e.printStackTrace();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event so onScrollStateChanged can tell whether the last row
            // is visible.
            public int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                 // The cast requires the list to use a LinearLayoutManager.
                 lastVisiblePosition = ((LinearLayoutManager)BusinessHomeFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            public boolean isScrolledToBottom(RecyclerView view) {
                if (view == null)
                    return false;
                // The view is at its bottom when the visible extent plus the scrolled offset
                // reaches the full scroll range.
                return view.computeVerticalScrollExtent()
                        + view.computeVerticalScrollOffset() >= view
                        .computeVerticalScrollRange();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging needs no request in flight, more pages left, scrolling stopped and the
                // last adapter item visible.
                if (!loading && hasMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == delegateAdapter.getItemCount()) {

                    if (!isScrolledToBottom(recyclerView))
                        return;
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                }
            }
        });
        // The field is assigned here, and handleResult later uses it to switch the footer text
        // between loading and done.
        recyclerView.getRecyclerView().addItemDecoration(loadMoreDecoration = new LoadMoreDecoration(parentActivity, "更多优质服务加载中..."));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onResume() {
        // The flag is reset before refreshing, so one change triggers exactly one reload of the
        // cached default XiaoQu.
        if (PreferenceHelper.readBoolean(AppContext.getAppContext(),"xiaoqu_special_data","xiaoqu_special_change",false)){
            PreferenceHelper.write(AppContext.getAppContext(),"xiaoqu_special_data","xiaoqu_special_change",false);
            AppContext.getAppContext().setSelectedXiaoQu(UserManager.getCachedDefaultXiaoQu());
            refreshData();
        }
        super.onResume();
    }

    @Override
    public void scrollToTop() {

    }
}
