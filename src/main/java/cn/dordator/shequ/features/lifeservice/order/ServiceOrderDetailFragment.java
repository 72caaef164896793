/*
 * Shows one service order's detail as a sectioned grid list, and sets its bottom action buttons,
 * title and recommended products from the parsed order. Loading starts in onHeaderReady, which
 * refreshes location when permission is granted and otherwise loads at once; both paths reach
 * loadPage, which posts the order number and an optional location. requestPage parses the response
 * into orderDetail, the shared state that every later step reads. When the loading-state callback
 * fires with true and an order exists, the fragment fetches recommendations, fills the buttons and
 * sets the title from the order's status and service type. Button taps go to the order presenter,
 * whose success callback either closes the page or reloads it through requestLocation.
 */
package cn.dordator.shequ.features.lifeservice.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.order.OrderDetailRecommendProductList;
import cn.dordator.shequ.bean.lifeservice.order.ServiceOrderDetailSectionBean;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.order.support.ServiceDetailItemDecoration;
import cn.dordator.shequ.features.lifeservice.order.support.ServiceOrderDetailListAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.features.user.order.newOrder.support.Presenter.ServiceOrderPresent;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.utils.PhoneUtils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequ.widget.layoutmanager.TopGridLayoutManager;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Implements the order-view callbacks so the presenter can report results, toasts and wait dialogs
 * back here, and the location listener so a finished location refresh reloads the page.
 */
public class ServiceOrderDetailFragment extends LsBaseSectionRecyclerViewFragment<BaseSectionBean<Entity>> implements ServiceOrderPresent.IServiceOrderView, AppContext.RefreshLocationListener {

    /**
     * Intent extra key under which the opening activity passes the order number that initData
     * reads.
     */
    public static final String EXTRA_ORDER_NO = "order_no";
    /**
     * Grid width in spans: ordinary rows take all 6, and recommended products take 3 each, so two
     * fit on a row.
     */
    public static final int SPAN_COUNT = 6;

    @BindView(id = R.id.ll_bottom)
    public LinearLayout mLlBottom;
    @BindView(id = R.id.btn_op_1)
    public TextView mBtnOp1;
    @BindView(id = R.id.btn_op_2)
    public TextView mBtnOp2;
    @BindView(id = R.id.btn_op_3)
    public TextView mBtnOp3;
    /**
     * click = true routes taps on the shop row to onWidgetClick, which opens the phone dialog.
     */
    @BindView(id = R.id.ll_shop, click = true)
    public LinearLayout mLlShop;

    /**
     * Order number, sent as sn in the detail request and passed to every presenter action.
     */
    public String orderSn;

    public ServiceOrderPresent orderPresenter;

    public ShopPresenter shopPresenter;

    /**
     * Parsed detail set by requestPage and returned as the page's list entity; the recommendation
     * callbacks add to this same object before notifying the adapter.
     */
    public ServiceOrderDetailSectionBean orderDetail;

    /**
     * 底部按钮显示逻辑
     */
    private void updateBottomButtons() {

        // The bar becomes visible before the null check, so it also shows when there is no order
        // to fill it.
        mLlBottom.setVisibility(View.VISIBLE);
        if (orderDetail == null || orderDetail.getOrder() == null) {
            return;
        }
        // All three buttons start hidden, so any status and service-type pair not matched below
        // leaves the bar empty, for example service type 200 with status 200.
        mBtnOp1.setVisibility(View.GONE);
        mBtnOp2.setVisibility(View.GONE);
        mBtnOp3.setVisibility(View.GONE);
        ServiceOrderDetailSectionBean.OrderBean order = orderDetail.getOrder();
        int orderStatus = order.getOrderStatus();
        int serviceType = order.getServiceType();
        // The shop row hides only for status 100, the status that the title code shows as awaiting
        // payment.
        if (orderStatus == 100) {
            mLlShop.setVisibility(View.GONE);
        } else {
            mLlShop.setVisibility(View.VISIBLE);
        }

        //待付款
        if (orderStatus == 100) {
            mBtnOp1.setVisibility(View.GONE);
            mBtnOp2.setVisibility(View.VISIBLE);
            mBtnOp3.setVisibility(View.VISIBLE);
            mBtnOp2.setText("取消订单");
            mBtnOp3.setText("立即支付");
            mBtnOp2.setOnClickListener(v -> cancelOrder());
            mBtnOp3.setOnClickListener(v -> payNow());
        } else if (orderStatus == 300) {
            mBtnOp1.setVisibility(View.GONE);
            mBtnOp2.setVisibility(View.GONE);
            mBtnOp3.setVisibility(View.VISIBLE);
            mBtnOp3.setText("再次购买");
            mBtnOp3.setOnClickListener(v -> reBuy());
        } else {
            // Service types 100 and 300 share one button table; type 300 differs only by hiding
            // the logistics button in the 500/600 case.
            if (serviceType == 100 || serviceType == 300) {
                //待发货
                if (orderStatus == 200) {
                    mBtnOp1.setVisibility(View.GONE);
                    // When the refund type is 10, the refund button is hidden and only the
                    // shipment reminder remains.
                    mBtnOp2.setVisibility(order.getRefundType() == 10 ? View.GONE : View.VISIBLE);
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp2.setText("申请退款");
                    mBtnOp3.setText("提醒发货");
                    mBtnOp2.setOnClickListener(v -> applyRefund());
                    mBtnOp3.setOnClickListener(v -> remindShipment());
                } else if (orderStatus == 400) {
                    mBtnOp1.setVisibility(View.GONE);
                    mBtnOp2.setVisibility(View.VISIBLE);
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp2.setText("查看物流");
                    mBtnOp3.setText("确认收货");
                    mBtnOp2.setOnClickListener(v -> viewLogistics());
                    mBtnOp3.setOnClickListener(v -> confirmReceipt());

                } else if (orderStatus == 500 || orderStatus == 600) {
                    mBtnOp1.setVisibility(View.VISIBLE);
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp1.setText("查看物流");
                    mBtnOp3.setText("再次购买");
                    mBtnOp1.setOnClickListener(v -> viewLogistics());
                    mBtnOp3.setOnClickListener(v -> reBuy());
                    //待评价
                    if (orderStatus == 500) {
                        mBtnOp2.setVisibility(View.VISIBLE);
                        mBtnOp2.setText("评价赚积分");
                        mBtnOp2.setOnClickListener(v -> reviewOrder());
                    }
                    if (serviceType == 300) {
                        mBtnOp1.setVisibility(View.GONE);
                    }
                } //交易关闭
                else if (orderStatus == 700 || orderStatus == 800 || orderStatus == 900) {
                    mBtnOp1.setVisibility(View.VISIBLE);
                    mBtnOp2.setVisibility(View.VISIBLE);
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp1.setText("删除订单");
                    mBtnOp3.setText("再次购买");
                    mBtnOp1.setOnClickListener(v -> deleteOrder());
                    mBtnOp3.setOnClickListener(v -> reBuy());
                    if (orderStatus == 900 || orderStatus == 800) {
                        mBtnOp1.setVisibility(View.GONE);
                        mBtnOp2.setText("退款详情");
                        mBtnOp2.setOnClickListener(v -> viewRefundDetail());
                    } else {
                        mBtnOp2.setVisibility(View.GONE);
                    }
                }
            } else if (serviceType == 200) {
                if (orderStatus == 500 || orderStatus == 600) {
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp3.setText("再次购买");
                    mBtnOp3.setOnClickListener(v -> reBuy());
                    //待评价
                    if (orderStatus == 500) {
                        mBtnOp2.setVisibility(View.VISIBLE);
                        mBtnOp2.setText("评价赚积分");
                        mBtnOp2.setOnClickListener(v -> reviewOrder());
                    }
                } //交易关闭
                else if (orderStatus == 700 || orderStatus == 900 || orderStatus == 800) {
                    mBtnOp1.setVisibility(View.VISIBLE);
                    mBtnOp2.setVisibility(View.VISIBLE);
                    mBtnOp3.setVisibility(View.VISIBLE);
                    mBtnOp1.setText("删除订单");
                    mBtnOp3.setText("再次购买");
                    mBtnOp1.setOnClickListener(v -> deleteOrder());
                    mBtnOp3.setOnClickListener(v -> reBuy());
                    if (orderStatus == 900 || orderStatus == 800) {
                        mBtnOp2.setText("退款详情");
                        mBtnOp1.setVisibility(View.GONE);
                        mBtnOp2.setOnClickListener(v -> viewRefundDetail());
                    } else {
                        mBtnOp2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 标题显示逻辑
     */
    private void updateOrderTitle() {
        if (orderDetail == null || orderDetail.getOrder() == null) {
            return;
        }
        ServiceOrderDetailSectionBean.OrderBean order = orderDetail.getOrder();
        int orderStatus = order.getOrderStatus();
        int serviceType = order.getServiceType();
        // This default survives for service type 100 with any status other than 200 or 400, and
        // for types 200 and 300 when the verify-code type is 20.
        String title = "交易完成";
        if (orderStatus == 100) {
            title = "等待付款";
        } else if (orderStatus == 700 || orderStatus == 800 || orderStatus == 900) {
            title = "交易关闭";
        } else if (orderStatus == 500 || orderStatus == 600) {
            title = "交易完成";
        } else {
            if (serviceType == 100) {
                if (orderStatus == 200) {
                    title = "等待发货";
                } else if (orderStatus == 400) {
                    title = "等待收货";
                }
            } else if (serviceType == 200 || serviceType == 300) {
                if (order.getVerifyCodeType() != 20) {
                    title = "订单详情";
                }
            } else {
                title = "订单详情";
            }
        }
        getTitleBuilder().setTitle(title);
    }

    /**
     * Requests recommendations from the order's product ids and first product category, adds them
     * to orderDetail and redraws; the limited second request starts from this request's onFinish.
     */
    private void loadRecommendProducts() {
        // 根据订单商品获取推荐商品
        if (orderDetail == null || orderDetail.getOrder() == null) {
            return;
        }

        // Ids are joined with commas and no trailing comma, e.g. ids 12 and 34 give "12,34"; a
        // null or empty list sends an empty pid.
        StringBuilder pids = new StringBuilder();
        List<ServiceOrderDetailSectionBean.ProductsBean> productsBeans = orderDetail.getOrder().getOrderProductList();
        if (productsBeans != null) {
            for (int i = 0; i < productsBeans.size(); i++) {
                pids.append(productsBeans.get(i).getId());
                if (i < productsBeans.size() - 1) {
                    pids.append(",");
                }
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pids.toString());
        map.put("cate", orderDetail.getOrder().getFirstProductCate());
        requestSimple("/fuwu/optimization/recommend_product_list", map, true, new CommonHttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Starting the limited request here makes it follow this request instead of
                // running alongside it.
                fetchLimitedRecommendations();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    OrderDetailRecommendProductList result = Parser.parseEntity(new OrderDetailRecommendProductList(), t);
                    orderDetail.addRecommendProducts(result.getChildData());
                    adapter.notifyDataSetChanged();
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a second recommendation request capped at three items, and inserts a separate section
     * only when at least three come back.
     */
    private void fetchLimitedRecommendations() {
        // 满足条件时再请求三条推荐商品，不足三条不展示
        int serviceType = orderDetail.getOrder().getServiceType();
        int status = orderDetail.getOrder().getOrderStatus();
        boolean isOrderStatusOkTest = false;
        // A verify-code type of 20 turns off the status test, so only the delivery condition can
        // pass.
        if (orderDetail.getOrder().getVerifyCodeType() != 20) {
            isOrderStatusOkTest = status == 500 || status == 600 || status == 900;
        }
        // && binds tighter than ||, so this reads as (type 100 with a closed last delivery) or the
        // status test; e.g. type 200, status 600 and verify type 10 pass on the status test alone.
        if (serviceType == 100 && orderDetail.getLastDeliveryInfo() != null && orderDetail.getLastDeliveryInfo().isClosed() || isOrderStatusOkTest) {
            if (orderDetail == null || orderDetail.getOrder() == null) {
                return;
            }
            StringBuilder pids = new StringBuilder();
            List<ServiceOrderDetailSectionBean.ProductsBean> productsBeans = orderDetail.getOrder().getOrderProductList();
            if (productsBeans != null) {
                for (int i = 0; i < productsBeans.size(); i++) {
                    pids.append("" + productsBeans.get(i).getId());
                    if (i < productsBeans.size() - 1) {
                        pids.append(",");
                    }
                }
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("pid", pids.toString());
            // Unlike the first request, no category is sent, only the ids and the limit.
            map.put("limit", 3);

            requestSimple("/fuwu/optimization/recommend_product_list", map, true, new CommonHttpCallback() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        OrderDetailRecommendProductList result = Parser
                                .parseEntity(new OrderDetailRecommendProductList(), t);
                        // A null result or one with fewer than three items adds nothing, so a
                        // short result is dropped rather than shown.
                        if (result.getChildData() != null && result.getChildData().size() >= 3) {

                            orderDetail.insertRecommendSection(result);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Lists the shop's phone numbers in an action sheet and dials the one tapped; it returns
     * without showing anything when any link from order to phones is missing.
     */
    private void showPhoneDialog() {
        if (orderDetail == null || orderDetail.getOrder() == null || orderDetail.getOrder().getShop() == null || orderDetail.getOrder().getShop().getPhones() == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(parentActivity).builder();
        dialog.setCancelable(true).setCanceledOnTouchOutside(true);
        List<String> phones = orderDetail.getOrder().getShop().getPhones();
        for (int i = 0; i < phones.size(); i++) {
            dialog.addSheetItem(phones.get(i), ActionSheetDialog.SheetItemColor.Blue, which -> {
                // The sheet reports positions counted from 1, so which must lie in 1..size; with
                // two numbers, tapping the second gives which = 2 and dials phones.get(1).
                if (which > phones.size() || which < 1) {
                    return;
                }
                PhoneUtils.dialPhone(phones.get(which - 1), parentActivity);
            });
        }
        dialog.show();
    }
    /**
     * Stops the detail adapter's countdown; it runs before each reload and on destroy, so a timer
     * started for older data does not keep running.
     */
    private void releaseAdapter() {
        if (adapter instanceof ServiceOrderDetailListAdapter)
            ((ServiceOrderDetailListAdapter) adapter).stopCountDown();
    }
    @Override
    public void setupRecycler() {
        super.setupRecycler();
        recyclerView.getRecyclerView().addItemDecoration(new ServiceDetailItemDecoration(adapter));

    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra yields null when the extra is absent, and that null would then be sent as
        // sn.
        orderSn = getActivityIntent().getStringExtra(EXTRA_ORDER_NO);
        // createAdapter hands orderPresenter to the adapter, so the presenter must exist by the
        // time the adapter is built.
        orderPresenter = new ServiceOrderPresent(BaseFragment.httpClient, this);
        shopPresenter = new ShopPresenter(parentActivity);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAdapter();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

    }


    /**
     * Ignores the page number and always requests the whole detail for orderSn; the countdown is
     * stopped first because the data is about to be replaced.
     */
    @Override
    public void loadPage(int requestPage) {
        releaseAdapter();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", orderSn);
        // Location is added only with permission and a fix of at least two values, joined as
        // first,second; e.g. {30.5, 114.3} becomes "30.5,114.3".
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            double[] locations = AppContext.getAppContext().getSelfLatlng();
            if (locations != null && locations.length >= 2) {
                String location = locations[0] + "," + locations[1];
                params.put("location", location);
            }
        }
        requestSimple("fuwu/order/detail", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A failed request goes to the base class's failure state, and orderDetail keeps
                // its previous value.
                onLoadFailed();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // requestPage is the override that turns a response string into orderDetail.
                loadCache(t);
            }
        });
    }

    /**
     * 再次购买
     */
    private void reBuy() {
        // Reopens the product page for the order's first product only, and does nothing if that
        // product is missing.
        if (orderDetail != null && orderDetail.getOrder() != null && orderDetail.getOrder().getFirstOrderProduct() != null)
            shopPresenter.openLifeProductInfo(orderDetail.getOrder().getFirstOrderProduct().getId());
    }

    @Override
    public void onWidgetClick(View v) {
        super.onWidgetClick(v);
        // The shop row is the only widget handled here; other clicks go only to the base class.
        if (v == mLlShop) {
            showPhoneDialog();
        }

    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        super.onLoadingStateChanged(isLoading);
        // Work runs only when the flag is true; an order with active type 100101, or no order at
        // all, gets the bottom bar hidden and no recommendations or title change.
        if (isLoading) {
            if (orderDetail == null || orderDetail.getOrder() == null || orderDetail.getOrder().getActiveType() == 100101) {
                mLlBottom.setVisibility(View.GONE);
            } else {
                // Recommendations are requested first, then the buttons and title are set from the
                // same orderDetail.
                loadRecommendProducts();
                updateBottomButtons();
                updateOrderTitle();
            }
        }
    }

    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> requestPage(String responeString)
            throws HttpResponseResultException {
        // Stores the parsed order in the field, so the button, title and recommendation code read
        // this same object.
        orderDetail = Parser.parseEntity(new ServiceOrderDetailSectionBean(), responeString);
        return orderDetail;
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        orderPresenter.cancelOrder(orderSn, "");
    }

    /**
     * 支付
     */
    private void payNow() {
        orderPresenter.requestPayment(orderSn);
    }

    /**
     * 提醒商家发货
     */
    private void remindShipment() {
        orderPresenter.remindMerchant(orderSn);
    }

    /**
     * 查看物流信息
     */
    private void viewLogistics() {
        orderPresenter.openRoute(orderSn);
    }

    /**
     * 查看退款单详情
     */
    private void viewRefundDetail() {
        orderPresenter.openRefundList(orderSn);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        orderPresenter.confirmReceive(orderSn);
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        orderPresenter.confirmDelete(orderSn, "");
    }

    /**
     * 评价
     */
    private void reviewOrder() {
        orderPresenter.openCommentPage(orderSn);
    }

    /**
     * 申请退款
     */
    private void applyRefund() {
        orderPresenter.openRefund(orderSn, "");
    }

    @Override
    public void showLoading(boolean showload, String msg, int source) {
        hideWaitDialog2();
    }

    /**
     * Gives the presenter the host activity for the actions it runs.
     */
    @Override
    public FragmentActivity getActivity8() {
        return parentActivity;
    }

    @Override
    public void onRequestSuccess(boolean isRefresh, String data, int source) {
        // A source of -1 closes the page; any other source reloads through requestLocation, so the
        // buttons and title follow the order's new status.
        if (source == -1) {
            goBack();
        } else {
            requestLocation();
        }
    }

    @Override
    public void onRequestFailed(boolean isRefresh, String data, int source) {
        showToast("操作失败");
    }

    @Override
    public void getLocationSuccess(boolean isUseCache, AMapLocation aMapLocation) {
        loadPage(1);
    }

    @Override
    public void showToast3(String string) {
        showToast(string);
    }

    @Override
    public boolean showEmptyOnStart() {
        // No empty view is shown before the first load, so the page stays blank until the detail
        // arrives.
        return false;
    }

    /**
     * This is where the first load starts, once the header is ready.
     */
    @Override
    public void onHeaderReady() {
        super.onHeaderReady();
        requestLocation();
    }

    /**
     * Both branches reach loadPage(1): directly without permission, or after the refresh through
     * getLocationSuccess on this listener.
     */
    private void requestLocation() {
        //权限已授权
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {//权限未授权
            loadPage(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_detail_section_list;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // The span lookup reads the current adapter each time, so it still works after the
        // adapter's data changes.
        TopGridLayoutManager layoutManager = new TopGridLayoutManager(parentActivity, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter instanceof ServiceOrderDetailListAdapter) {
                    ServiceOrderDetailListAdapter detailListAdapter = (ServiceOrderDetailListAdapter) adapter;
                    // Positions past the end, headers and footers take the full 6 spans.
                    if (position >= adapter.getItemCount() || detailListAdapter.isHeader(position) || detailListAdapter.isFooter(position)) {
                        return SPAN_COUNT;
                    }
                    int section = detailListAdapter.getSectionForPosition(position);
                    // 推荐商品每行两个
                    if (detailListAdapter.getNormalViewType(section, position) == 10) {
                        return SPAN_COUNT / 2;
                    }
                }
                return SPAN_COUNT;
            }
        });
        return layoutManager;
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter() {
        // The adapter starts with an empty list and receives orderPresenter, so actions inside
        // list rows go through the same presenter as the bottom buttons.
        return new ServiceOrderDetailListAdapter(recyclerView.getRecyclerView(), new ArrayList<>(), parentActivity, orderPresenter);
    }

    @Override
    public void hideLoading(boolean showload, String msg, int source) {
        showWaitDialogWithText("数据提交中");
    }

}
