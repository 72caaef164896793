/*
 * Searches service orders by keyword, shows the results in a paged list and keeps countdown rows
 * ticking. The text watcher copies the edit box into mKeyword. The search button checks it and
 * calls loadPage(1), which posts page, keyword, version and tab to "fuwu/order/list" and gives the
 * reply to the base list fragment; that fragment parses it through fetchListData. After a refresh
 * that reports an update, updateCountDown runs one CountDownTimer that redraws the visible rows
 * until the latest auto-cancel time. A back press may first open a one-time countdown dialog, and
 * event-bus messages reload the list.
 */
package cn.dordator.shequ.features.user.order;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.user.order.newOrder.bean.AllNewOrderList;
import cn.dordator.shequ.features.user.order.newOrder.support.AllNewOrderAdapter;
import cn.dordator.shequ.features.user.order.newOrder.support.Presenter.ServiceOrderPresent;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.fragmentdialog.CountDownDialogFragment;
import cn.dordator.shequ.utils.order.OrderConstant;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.refreshrecyclerview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Acts both as the list fragment for search results and as the view that ServiceOrderPresent
 * reports its requests back to.
 */
public class OrderSearchFragment extends LsBaseListRecyclerViewFragment<AllNewOrderList.AllNewOrder> implements ServiceOrderPresent.IServiceOrderView {
    /**
     * Set in createAdapter and read by the timer and by checkPendingOrder; checkPendingOrder calls
     * getData() on it without a null check.
     */
    public AllNewOrderAdapter mOrderAdapter;
    /**
     * At most one timer is live, because startCountDown cancels the previous one and onDestroy
     * cancels the last.
     */
    public CountDownTimer mCountDownTimer;
    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;
    @BindView(id = R.id.tv_search, click = true)
    public TextView mTvSearch;
    @BindView(id = R.id.iv_search_clear, click = true)
    public ImageView mIvSearchClear;
    /**
     * Null until initData runs, which is why onCancel checks it before use.
     */
    public ServiceOrderPresent mPresenter;
    /**
     * Set once the dialog is shown and never cleared here, so each fragment instance shows the
     * dialog at most once; after that, back presses go straight through.
     */
    public boolean mCountDownShown = false;
    /**
     * Kept in step with the edit box by afterTextChanged and cleared by clearSearch; loadPage
     * sends it as the keyword.
     */
    public String mKeyword;

    /**
     * Returns false only when it has just opened the countdown dialog, so the back press is used
     * up; otherwise returns true. Among orders whose parsed button status is 2, it picks the one
     * with the most seconds left before auto-cancel. Example: now 1000, auto-cancel times 1100 and
     * 1300 give 100 and 300 seconds, so the second order is shown with 300.
     */
    public boolean checkPendingOrder() {
        if (mCountDownShown) {
            return true;
        }
        // Server-aligned seconds: device epoch seconds plus the delay held by AppContext, so they
        // can be compared with the server's auto-cancel times.
        long currentTime = System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay();
        List<AllNewOrderList.AllNewOrder> datas = mOrderAdapter.getData();
        AllNewOrderList.AllNewOrder countDownOrder = null;
        // Starting from 0 means an order whose time has passed (remaining ≤ 0) is never chosen,
        // and with none left no dialog opens.
        long maxRemainTime = 0;
        for (AllNewOrderList.AllNewOrder order : datas) {
            if (OrderConstant.parseButtonStatus(order.getButtonStatus()) != 2) {
                continue;
            }
            long time = order.getAutoCancelTime() - currentTime;
            if (time > maxRemainTime) {
                maxRemainTime = time;
                countDownOrder = order;
            }
        }
        if (maxRemainTime > 0 && countDownOrder != null) {
            // Parsed now so that the listener can pass the same pay mode later.
            int payMode = OrderConstant.parsePayMode(countDownOrder.getPayMode());
            CountDownDialogFragment fragment = CountDownDialogFragment.newInstance(countDownOrder.getOrderSn(), countDownOrder.getPic(), maxRemainTime);
            fragment.setCancelOutside(false);
            fragment.setListener(new CountDownDialogFragment.OnCountDownDialogFragmentListener() {
                @Override
                public void onCancel(String orderNo) {
                    if (mPresenter != null) {
                        // Cancelling the dialog requests payment for that order with the pay mode
                        // taken above.
                        mPresenter.requestPaymentWithType(orderNo, payMode);
                    }
                }

                @Override
                public void onConfirm(String orderNo) {

                }
            });
            fragment.show(parentActivity.getSupportFragmentManager(), "count down");
            // Set after show so that the next back press returns true at once.
            mCountDownShown = true;
            return false;
        }
        return true;
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    /**
     * Clears the keyword, the box and the rows without sending a request; emptying the box also
     * fires the watcher, which hides the clear button.
     */
    private void clearSearch() {
        mKeyword = "";
        mEdtSearch.setText("");
        adapter.clear();
    }

    /**
     * Change animations are turned off so that the notifyItemRangeChanged calls every 100 ms
     * repaint rows without flashing. Unlike checkPendingOrder, this checks every order whatever
     * its status, and the timer runs until the latest one expires; if none have time left, any
     * running timer is stopped.
     */
    private void updateCountDown() {
        if (recyclerView.getRecyclerView().getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        }
        if (mOrderAdapter == null || mOrderAdapter.getData() == null) {
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay();
        long maxRemainTime = 0;
        for (AllNewOrderList.AllNewOrder order : mOrderAdapter.getData()) {
            long time = order.getAutoCancelTime() - currentTime;
            if (time > maxRemainTime) {
                maxRemainTime = time;
            }
        }
        if (maxRemainTime > 0) {
            startCountDown(maxRemainTime);
        } else {
            cancelCountDown();
        }
    }

    private void search() {
        // An empty or null keyword only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(mKeyword)) {
            this.showToast2("请输入要搜索的关键字");
            return;
        }
        emptyLayout.setErrorType(2);
        loadPage(1);
    }

    /**
     * Runs for maxRemainTime seconds and ticks every 100 ms, so 300 seconds gives 300000 ms and
     * about 3000 ticks. onFinish does nothing, so row refreshing just stops.
     */
    private void startCountDown(long maxRemainTime) {
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(maxRemainTime * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The adapter or its data may be gone while the timer is still running, so the
                // tick is skipped.
                if (getAdapter(OrderSearchFragment.this) == null || getAdapter(OrderSearchFragment.this).getData() == null) {
                    return;
                }
                // refresh only the rows currently on screen
                int childCount = getRecyclerView(OrderSearchFragment.this).getRecyclerView().getChildCount();
                if (childCount > 0) {
                    boolean isLinearLayoutManager = getLayoutRecyclerView(OrderSearchFragment.this).getRecyclerView().getLayoutManager() instanceof LinearLayoutManager;
                    // Adapter position of the first attached child; the childCount rows that start
                    // there are marked changed, so only what is on screen rebinds.
                    int firstViewPosition = getPositionRecyclerView(OrderSearchFragment.this).getRecyclerView().getChildAdapterPosition(getFirstChildRecyclerView(OrderSearchFragment.this).getRecyclerView().getChildAt(0));
                    getAdapter(OrderSearchFragment.this).notifyItemRangeChanged(firstViewPosition, childCount);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Both subscribers reload the list, but only while the fragment is registered between
     * registerBroadcast and unRegisterBroadcast.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PAYSUCESS")
    private void paySucess(AndroidBUSBean bean) {
        this.refreshData();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "REFRESH_LOAD_DATA")
    private void refresh(EventBusCommonBean androidBUSBean) {
        this.refreshData();
    }

    @Override
    public void onRefreshFinished(boolean needUpdate) {
        super.onRefreshFinished(needUpdate);
        // The countdown restarts only when the base class reports new data.
        if (needUpdate) {
            updateCountDown();
        }
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public ListEntityImpl<AllNewOrderList.AllNewOrder> fetchListData(String response) throws HttpResponseResultException {
        AllNewOrderList list = new AllNewOrderList();
        ListEntityImpl entity = Parser.parseEntity(list, response);
        return entity;
    }

    @Override
    public void showLoading(boolean isSingleCreate, String message, int requestId) {
        hideWaitDialog2();
    }

    @Override
    public boolean handleBackPress() {
        // When checkPendingOrder opens the dialog it returns false, so this returns true and the
        // base handler is never asked; otherwise the decision goes to the base.
        return !checkPendingOrder() || super.handleBackPress();
    }

    @Override
    public FragmentActivity getActivity8() {
        return parentActivity;
    }

    @Override
    public void onRequestFailed(boolean isMutiCreate, String message, int requestId) {

    }

    @Override
    public void onRequestSuccess(boolean isSingleCreate, String desc, int requestId) {
        // Any request the presenter reports as successful reloads the first page with the current
        // keyword.
        loadPage(1);
    }

    @Override
    public void onEntityClick(View item, AllNewOrderList.AllNewOrder entity, int position) {
        // The detail page gets the order number under the key "order_no".
        Map params = new HashMap();
        params.put("order_no", entity.getOrderSn());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity,
                params, SimpleBackPage.SERVICEORDERDETAIL);
    }

    @Override
    public void setListData(List<AllNewOrderList.AllNewOrder> data) {
        super.setListData(data);
        // Both null and empty results show the order-list empty image.
        if (data == null || data.size() <= 0) {
            emptyLayout.setNotDataImgResoure(R.drawable.icon_order_list_empty);
        }
    }

    @Override
    public void showToast3(String message) {
        showToast2(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_search;
    }

    @Override
    public void initViews() {
        super.initViews();
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored on every edit; the clear button shows only while there is text.
                mKeyword = s.toString();
                if (TextUtils.isEmpty(mKeyword)) {
                    getClearButton(OrderSearchFragment.this).setVisibility(View.GONE);
                } else {
                    getClearButton(OrderSearchFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<AllNewOrderList.AllNewOrder> createAdapter() {
        // The adapter receives whatever mPresenter holds at this moment, so a presenter created
        // later does not reach it.
        mOrderAdapter = new AllNewOrderAdapter(recyclerView.getRecyclerView(), new ArrayList<AllNewOrderList.AllNewOrder>(), mPresenter);
        return mOrderAdapter;
    }

    @Override
    public void hideLoading(boolean isMutiCreate, String desc, int requestId) {
        showLoadingDialog();
    }

    @Override
    public void initData() {
        super.initData();
        // Built with a null first argument and this fragment as its view.
        mPresenter = new ServiceOrderPresent(null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that ticks no longer touch the list after the fragment is destroyed.
        cancelCountDown();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        emptyLayout.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button is hidden and made unclickable while it reloads, then asks for
                // the page after currentPage.
                emptyLayout.getErrorBut().setClickable(false);
                emptyLayout.getErrorBut().setVisibility(View.GONE);
                emptyLayout.setErrorType(2);
                loadPage(currentPage + 1);
            }
        });
        emptyLayout.setNotDataImgResoure(R.drawable.icon_order_list_empty);
        LinearLayout.LayoutParams retryParams = (LinearLayout.LayoutParams) emptyLayout.getErrorBut().getLayoutParams();
        emptyLayout.getErrorBut().setBackgroundResource(R.drawable.error_but_bg_green);
        emptyLayout.getErrorBut().setTextColor(Color.parseColor("#00C15C"));
        // A top margin of 30 dp turned into pixels for the current density.
        retryParams.topMargin = DensityUtils.dip2px(parentActivity, 30);
        emptyLayout.setErrorType(4);
        mEdtSearch.setFocusable(true);
        mEdtSearch.setFocusableInTouchMode(true);
        mEdtSearch.requestFocus();
        // The box gets focus and the keyboard opens as soon as the view exists.
        BaseFragment.toggleSoftInput(mEdtSearch, "open");
    }


    @Override
    public void loadPage(int pageToLoad) {
        // Every request sends a fixed version of 40 and tab of 1 along with the page and the
        // current keyword.
        HashMap<String, Object> params = createParamsMap();
        params.put("page", pageToLoad);
        params.put("version", 40);
        params.put("keyword", mKeyword);
        params.put("tab", 1);
        requestSimple("fuwu/order/list", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
            }

            @Override
            public void onSuccess(String s) {
                // The reply goes to loadCachedData first, and then the base callback gets it.
                loadCachedData(s);
                super.onSuccess(s);
            }
        });
    }

    @Override
    public void registerBroadcast() {
        // Registers with the event bus so that the two subscribers receive messages;
        // unRegisterBroadcast undoes this.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void onWidgetClick(View view) {
        super.onWidgetClick(view);
        if (view == mTvSearch) {
            // Searching also hides the keyboard; clearing leaves it as it is.
            search();
            hideSoftInput();
        } else if (view == mIvSearchClear) {
            clearSearch();
        }
    }

    @Override
    public void unRegisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

    /**
     * Static accessors that the anonymous listener and timer classes above use to reach the
     * fragment's fields.
     */
    public static String getKeyword(OrderSearchFragment obj) {
        return obj.mKeyword;
    }

    public static String setKeyword(OrderSearchFragment obj, String value) {
        return obj.mKeyword = value;
    }

    public static ImageView getClearButton(OrderSearchFragment obj) {
        return obj.mIvSearchClear;
    }

    public static void loadResponse(OrderSearchFragment obj, String response) {
        obj.loadCachedData(response);
    }

    public static AllNewOrderAdapter getAdapter(OrderSearchFragment obj) {
        return obj.mOrderAdapter;
    }

    public static RefreshRecyclerView getRecyclerView(OrderSearchFragment obj) {
        return obj.recyclerView;
    }

    /**
     * This getter and the ones just before and after it return the same recyclerView field.
     */
    public static RefreshRecyclerView getLayoutRecyclerView(OrderSearchFragment obj) {
        return obj.recyclerView;
    }

    public static RefreshRecyclerView getFirstChildRecyclerView(OrderSearchFragment obj) {
        return obj.recyclerView;
    }

    public static RefreshRecyclerView getPositionRecyclerView(OrderSearchFragment obj) {
        return obj.recyclerView;
    }

    public static ServiceOrderPresent getServicePresenter(OrderSearchFragment obj) {
        return obj.mPresenter;
    }
}
