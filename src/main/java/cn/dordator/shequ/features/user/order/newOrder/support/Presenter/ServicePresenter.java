/*
 * Builds the actions for one service order in the all-orders list. bindListeners reads the row's
 * status and shows the matching bottom buttons, and the click handlers either open a
 * SimpleBackPage screen with a parameter map or send an HTTP request through CommonManage,
 * LifeServiceManage or the fragment. All of them share the order, view, fragment and httpClient
 * fields inherited from OrderPresenter. Confirm, logistics and payment show the fragment's loading
 * dialog before their request and hide it in the callbacks. A cancel writes the server's reply
 * back into AllOrderAdapter.clickedOrder and redraws the fragment's adapter.
 */
package cn.dordator.shequ.features.user.order.newOrder.support.Presenter;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.SuccessBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.order.ServiceOrder;
import cn.dordator.shequ.bean.lifeservice.order.ServiceOrderDetail;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.features.user.order.newOrder.AllOrderListFragment;
import cn.dordator.shequ.features.user.order.newOrder.bean.AllOrderList;
import cn.dordator.shequ.features.user.order.newOrder.support.AllOrderAdapter;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * Presenter bound to a single service-order row; every handler receives the order again as a
 * parameter, and the handlers do not use the position argument.
 */
public class ServicePresenter extends OrderPresenter {
    public ServicePresenter(AllOrderList.AllOrder order, View view, AllOrderListFragment fragment) {
        super(order, view, fragment);
    }

    @Override
    public void onBuyAgainClick(AllOrderList.AllOrder order, int position) {

    }

    @Override
    public void onCommentClick(AllOrderList.AllOrder order, int position) {
        // The comment page reads its catalogue and order number from the nested ServiceOrder
        // returned by getOldServiceData, while onOtherClick reads the same keys from the
        // list-level order.
        openCommentPage(order.getOldServiceData());
    }

    @Override
    public void onPayClick(AllOrderList.AllOrder order, int postion) {
        // Payment is not started directly: a checkout request runs first and the payment page
        // opens only on a zero response code, see requestPayment.
        requestPayment(order);
    }

    @Override
    public void onConfirmClick(final AllOrderList.AllOrder order, int postion) {
        // Only the confirm button sends the request; the back button is given a null listener, so
        // nothing is sent from it.
        NiftyDialogBuilder.showTwoButtonDialog(fragment.getActivity(), "确认要收货吗？", "返回", null,
                "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order parameter is final so this anonymous listener can capture it;
                        // the order number comes from the nested service data.
                        confirmOrderFor(ServicePresenter.this, order.getOldServiceData().getOrderNo());
                    }
                });
    }

    /**
     * Shows the loading dialog, then sends the confirm request; the dialog is hidden in both
     * onFailure and onFinish, so it closes whether or not the request succeeds.
     */
    private void confirmOrder(final String orderNo) {
        fragment.showLoadingDialog();
        // The order number is passed as the last argument to fill the path's %s; the + "" turns a
        // null number into the text "null" instead of passing null.
        CommonManage.requestWithMethodZero("fuwu/edu/order/confirm/%s", null, true,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // The list row is not edited here; instead an empty EventBusCommonBean is
                        // posted on the default bus under the tag REFRESH_LOAD_DATA, so
                        // subscribers registered for that tag reload their data.
                        EventBus.getDefault().post(new EventBusCommonBean(), "REFRESH_LOAD_DATA");
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        fragment.hideWaitDialog2();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        fragment.hideWaitDialog2();
                    }
                }, orderNo + "");
    }

    /**
     * Static wrapper that forwards to the private confirmOrder of the given presenter; the dialog
     * listener calls it with ServicePresenter.this.
     */
    public static void confirmOrderFor(ServicePresenter presenter, String orderNo) {
        presenter.confirmOrder(orderNo);
    }

    /**
     * Static wrapper that forwards both arguments to the private cancelOrder of the given
     * presenter.
     */
    public static void cancelOrderFor(ServicePresenter presenter, boolean mandatory, String orderNo) {
        presenter.cancelOrder(mandatory, orderNo);
    }

    @Override
    public void onRefundClick(AllOrderList.AllOrder order, int postion) {
        // Double-brace initialisation builds an anonymous HashMap subclass holding the order
        // number, order type 2 and the verify code; onCancelClick builds the same map when a
        // verify code exists.
        HashMap hashMap = new HashMap<String, Object>() {
            {
                put("bundle_key_order_no", order.getOldServiceData().getOrderNo());
                put("bundle_key_order_type", 2);
                put("bundle_key_number", order.getOldServiceData().getVerifyCode());
            }
        };
        // The cast needs the fragment's host activity to be a BaseActivity, or a
        // ClassCastException is thrown; 1001 is the request code the result comes back under.
        LsSimpleBackActivity.showForResultSimpleBackActiviry((BaseActivity) fragment.getActivity(), hashMap, SimpleBackPage.ORDERCANCEL, 1001);
    }

    @Override
    public void onCancelClick(final AllOrderList.AllOrder order, int postion) {
        // With no verify code, a plain confirmation dialog cancels directly with mandatory false;
        // with a code, the user is sent to the same ORDERCANCEL page as a refund.
        if (StringUtils.isEmpty(order.getOldServiceData().getVerifyCode())) {
            NiftyDialogBuilder.showTwoButtonDialog(fragment.getActivity(), "确认要取消订单吗？", "返回", null,
                    "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelOrderFor(ServicePresenter.this, false, order.getOldServiceData().getOrderNo());
                        }
                    });
        } else {
            HashMap hashMap = new HashMap<String, Object>() {
                {
                    put("bundle_key_order_no", order.getOldServiceData().getOrderNo());
                    put("bundle_key_order_type", 2);
                    put("bundle_key_number", order.getOldServiceData().getVerifyCode());
                }
            };
            LsSimpleBackActivity.showForResultSimpleBackActiviry((BaseActivity) fragment.getActivity(), hashMap, SimpleBackPage.ORDERCANCEL, 1001);
        }
    }

    /**
     * Sends the cancel request through the fragment with the order number for the path's %s; the
     * reply is turned into entity fields rather than triggering a full reload.
     */
    private void cancelOrder(final boolean mandatory, String orderNo) {
        fragment.requestSimple("my/fuwu/order/%s/cancel", null, true,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            BaseBean baseBean;
                            // A body that is not valid JSON throws JSONException, which is only
                            // logged, so the row keeps its old values.
                            JSONObject json = new JSONObject(t);
                            // The cancel response is merged into AllOrderAdapter.clickedOrder, a
                            // static field, so it must already point at the row being cancelled.
                            // The merged result is stored back and orderAdapter is redrawn to show
                            // it.
                            AllOrderList.AllOrder order = AllOrderAdapter.clickedOrder;
                            baseBean = new SuccessBean();
                            // BaseBean.extractData pulls the data part of the reply, and a failed
                            // result surfaces as HttpResponseResultException or
                            // NetRequestException; both are caught below and shown as toasts.
                            // Parser.fillEntity copies that data onto the existing order object.
                            order = (AllOrderList.AllOrder) Parser.fillEntity(order, BaseBean.extractData(json));
                            AllOrderAdapter.clickedOrder = order;
                            fragment.orderAdapter.notifyDataSetChanged();
                        } catch (HttpResponseResultException e) {
                            ToastUtils.showShortToastAlt(fragment.getContext(), e.getErrorMessage());
                            e.printStackTrace();
                        } catch (NetRequestException e) {
                            e.printStackTrace();
                            e.getError().showToast(fragment.getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }
                }, orderNo);
    }

    @Override
    public void onLogisticsClick(AllOrderList.AllOrder order, int postion) {
        // Loads the full order detail, then opens the route page with the parsed
        // ServiceOrderDetail under the key order_detail; the loading dialog is hidden on failure
        // and on finish.
        fragment.showLoadingDialog();
        LifeServiceManage.getEduOrder(httpClient, order.getOldServiceData().getOrderNo(), false, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                JSONObject jObject;
                try {
                    jObject = new JSONObject(response);
                    // If parseEntity throws NetRequestException or the body is not JSON, the route
                    // page is not opened and only the stack trace is printed.
                    ServiceOrderDetail serviceOrderDetail = new ServiceOrderDetail().parseEntity(jObject);
                    HashMap paramsMap = new HashMap<String, Object>();
                    paramsMap.put("order_detail", serviceOrderDetail);
                    // The fragment's context is cast to Activity here, unlike the other handlers,
                    // which pass getActivity.
                    LsSimpleBackActivity.showSimpleBackActivity((Activity) fragment.getContext(), paramsMap, SimpleBackPage.SERVICEORDERROUTE);
                } catch (NetRequestException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                fragment.hideWaitDialog2();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                fragment.hideWaitDialog2();
            }
        });
    }

    @Override
    public void onDeleteClick(AllOrderList.AllOrder order, int position) {

    }

    @Override
    public void onShopBoxClick(AllOrderList.AllOrder order, int postion) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The shop page gets the list-level shop id under the key SHOPID.
        paramsMap.put("SHOPID", order.getShopId());
        LsSimpleBackActivity.showSimpleBackActivity(fragment.getActivity(), paramsMap, SimpleBackPage.LIFESPECIALSHOPINFO);
    }

    @Override
    public void onOtherClick(AllOrderList.AllOrder order, int position) {
        Map<String, Object> mSimpleBundle = new HashMap<String, Object>();
        // The detail page is keyed by catalogue and order number taken from the list-level order
        // fields.
        mSimpleBundle.put("catalog", order.getCate());
        mSimpleBundle.put("order_no", order.getOrderNo());
        LsSimpleBackActivity.showSimpleBackActivity(fragment.getActivity(), mSimpleBundle, SimpleBackPage.SERVICEORDERDETAIL);
    }

    @Override
    public void bindListeners() {
        // Each button is looked up in this row's view; apart from status 300, the switch only sets
        // views to VISIBLE and never hides them, so a view keeps whatever visibility it had before
        // this call.
        View rlBottom = ViewHolderUtil.get(view, R.id.rl_bottom);
        View btnPay = ViewHolderUtil.get(view, R.id.btn_pay);
        View btnSure = ViewHolderUtil.get(view, R.id.btn_sure);
        View btnComment = ViewHolderUtil.get(view, R.id.btn_comment);
        View btnPayOut = ViewHolderUtil.get(view, R.id.btn_payout);
        View btnDelete = ViewHolderUtil.get(view, R.id.btn_delete);
        View btnBuyed = ViewHolderUtil.get(view, R.id.btn_buyed);
        View btnWuliu = ViewHolderUtil.get(view, R.id.btn_wuliu);
        View btnCancle = ViewHolderUtil.get(view, R.id.btn_cancle);
        // Status 1 shows the bar with cancel and pay. Status 100 shows btnPayOut only when the
        // order is not store-paid. Status 300 shows or hides logistics and confirm together,
        // following getShowDelivery, without touching the bar. Status 800 shows the bar and
        // comment, plus logistics when delivery is shown. Status 900 shows only logistics, on the
        // same condition. Any other status changes nothing.
        switch (order.getStatus()) {
            case 1:
                rlBottom.setVisibility(View.VISIBLE);
                btnCancle.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                break;
            case 100:
                if (!order.isStorePay()) {
                    rlBottom.setVisibility(View.VISIBLE);
                    btnPayOut.setVisibility(View.VISIBLE);
                }
                break;
            case 300:
                if (order.getShowDelivery()) {
                    btnWuliu.setVisibility(View.VISIBLE);
                    btnSure.setVisibility(View.VISIBLE);
                } else {
                    btnWuliu.setVisibility(View.GONE);
                    btnSure.setVisibility(View.GONE);
                }
                break;
            case 800:
                rlBottom.setVisibility(View.VISIBLE);
                btnComment.setVisibility(View.VISIBLE);
                if (order.getShowDelivery()) {
                    btnWuliu.setVisibility(View.VISIBLE);
                }
                break;
            case 900:
                if (order.getShowDelivery()) {
                    btnWuliu.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData() {

    }

    /**
     * The order must not be null, since its catalogue and number are read unguarded; the map goes
     * to the COMMENTORDER page.
     */
    private void openCommentPage(ServiceOrder order) {
        Map<String, Object> mSimpleBundle = new HashMap<>();
        mSimpleBundle.put("catalog", order.getCate());
        mSimpleBundle.put("order_no", order.getOrderNo());
        LsSimpleBackActivity.showSimpleBackActivity(fragment.getActivity(), mSimpleBundle, SimpleBackPage.COMMENTORDER);
    }


    /**
     * Calls the checkout endpoint for the order number. On a zero code the reply's data is copied
     * into a parameter map and the PAYTMENTS page opens with request code 101. On any other code
     * the data's text is shown as a toast.
     */
    private void requestPayment(final AllOrderList.AllOrder order) {
        fragment.showLoadingDialog();
        LifeServiceManage.checkoutEduOrder(httpClient, order.getOrderNo(), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    CommonHttpPostResponse commonResponse = Parser.parseCommonResponse(response);
                    if (commonResponse.getCode() == 0) {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        // getData is cast to JSONObject, and getString, getDouble and getJSONArray
                        // throw JSONException when a key is missing; that exception goes to
                        // onFailure.
                        JSONObject data = (JSONObject) commonResponse.getData();
                        String orderNos = data.getString("order_nos");
                        String orderMess = data.getString("msg");
                        String productName = data.getString("name");
                        double originPrice = data.getDouble("origin_price");
                        double totalPrice = data.getDouble("total_price");
                        JSONArray jsonArray = data.getJSONArray("payments");
                        ArrayList<String> payments = new ArrayList<>();
                        // Each entry of payments is copied as a string in its original order; an
                        // empty array gives an empty list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            payments.add(jsonArray.getString(i));
                        }
                        // payments_des is optional: when it is absent all three descriptions stay
                        // empty strings, and optString also gives an empty string for any missing
                        // key inside it.
                        JSONObject payments_des = data.optJSONObject("payments_des");
                        String alipayDec = "", wxDec = "", cmbDec = "";
                        if (payments_des != null) {
                            alipayDec = payments_des.optString("ALIPAY");
                            wxDec = payments_des.optString("WEIXIN");
                            cmbDec = payments_des.optString("CMB");
                        }
                        if (order.isStorePay()) {
                            paramsMap.put("pay_type", 4098);
                        } else {
                            paramsMap.put("pay_type", 4099);
                        }
                        paramsMap.put("pay_type", 4099);
                        paramsMap.put("order_nos", orderNos);
                        paramsMap.put("order_mess", orderMess);
                        paramsMap.put("product_name", productName);
                        paramsMap.put("origin_price", originPrice);
                        paramsMap.put("total_price", totalPrice);
                        paramsMap.put("payments", payments);
                        paramsMap.put("alipay_desc", alipayDec);
                        paramsMap.put("wx_desc", wxDec);
                        paramsMap.put("cmb_desc", cmbDec);
                        // order_exist is always TRUE on this path.
                        paramsMap.put("order_exist", Boolean.TRUE);
                        LsSimpleBackActivity.showForResultSimpleBackActiviry((BaseActivity) fragment.getActivity(),
                                paramsMap, SimpleBackPage.PAYTMENTS, 101);
                    } else {
                        fragment.showToast2(commonResponse.getData().toString());
                    }
                } catch (JSONException e) {
                    // A parse error is reported with code -1, which matches none of the cases
                    // below, so it shows the default submission-failed toast.
                    onFailure(-1, e.getMessage());
                    e.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Codes 60 and 61 share the deleted-or-delisted message, 62 and 64 show the
                // server's own message, 63 reports low stock, and every other code falls back to
                // the generic retry message.
                switch (errorNo) {
                    case 60:
                    case 61:
                        fragment.showToast2("商品已删除或已下架");
                        break;
                    case 62:
                    case 64:
                        fragment.showToast2(strMsg);
                        break;
                    case 63:
                        fragment.showToast2("商品库存不足");
                        break;
                    default:
                        fragment.showToast2("提交失败，请稍候重试");
                        break;
                }

                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // The dialog is hidden here for success and failure alike, before the base
                // onFinish runs.
                fragment.hideWaitDialog2();
                super.onFinish();
            }
        });
    }
}
