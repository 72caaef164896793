/*
 * Shows an order preview for cart groups passed in as JSON, lets the user pick a delivery address,
 * a red packet (hongbao) and per-shop coupons and remarks, then confirms the order and opens the
 * matching payment page. loadPage posts the stored cart JSON with the chosen delivery and hongbao
 * ids to the preview endpoint, and requestPage parses the reply into catSubmitGroupList. Most
 * other methods read that field, so they act only after a preview has loaded. A change of address
 * or hongbao, or a showResult callback, calls rebuildCartAndPreview, which writes coupon and
 * remark choices back into cartGroupListJson before reloading. submitOrder sends the same fields
 * to the confirm endpoint.
 */
package cn.dordator.shequ.features.lifeservice.cart;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.cart.CartSubmitGroup;
import cn.dordator.shequ.bean.cart.CartUserDelivery;
import cn.dordator.shequ.bean.cart.CatSubmitGroupList;
import cn.dordator.shequ.bean.cart.FuWuSheQuCoupon;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.order.OrderHongbao;
import cn.dordator.shequ.bean.user.UserAddress;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.cart.support.CartOrderSubmitListAdapter;
import cn.dordator.shequ.features.lifeservice.cart.support.CartPresenter;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ChooseHongbaoDialog;
import cn.dordator.shequ.widget.CountDownButton;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.dialog.IOSAlertDialog;
import cn.dordator.shequ.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CartSubmitOrderFragment extends LsBaseSectionRecyclerViewFragment<CartSubmitGroup>
        implements CartPresenter.ICartView {
    /**
     * Intent extra key whose string value holds the cart group JSON read in initData.
     */
    public static final String paramsKey = "BUNDLE_KEY_PARAMS";
    @BindView(id = R.id.tv_discount_price)
    public TextView mTvDiscountPrice;

    @BindView(id = R.id.btn_submit, click = true)
    public CountDownButton mCdbBtnSubmit;

    public CartPresenter cartPresenter;
    public ShopPresenter shopPresenter;
    public String cartGroupListJson;
    public CatSubmitGroupList catSubmitGroupList;

    /**
     * 收货人信息
     */
    public View headerView;
    public ConstraintLayout consigneeLayout;
    public TextView consigneeInfoText;
    public TextView consigneeAddressText;
    public ImageView addressIcon;
    public TextView defaultAddressText;

    /**
     * 红包信息
     */
    public ChooseHongbaoDialog hongbaoDialog;
    public View footerView5;
    public View hongbaoLayout;
    public View groupCouponLayout;
    public TextView hongbaoText;
    public TextView groupCouponText;
    public ImageView hongbaoIcon;

    public String consigneeName = "";
    public String consigneeRegion = "";
    public String consigneePhone = "";
    public String consigneePhonePrefix = "";

    /**
     * Id sent as user_delivery_id. It starts at -1 and is set from the preview's user delivery or
     * from an address picked in the address list.
     */
    public int selectedDeliveryId = -1;
    /**
     * Id sent as user_hongbao_id. The value -2 means no hongbao is chosen, and refreshHongbaoState
     * resets to it whenever the order cannot use one.
     */
    public int selectedHongbaoId = -2;

    /**
     * 设置红包文字选中时候的样式
     */
    private void setHongbaoSelected(boolean selected) {
        if (selected) {
            hongbaoText.setTextColor(Color.parseColor("#ffffff"));
            hongbaoText.setBackgroundResource(R.drawable.bg_hongbao_title);
        } else {
            hongbaoText.setTextColor(Color.parseColor("#434242"));
            hongbaoText.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Returns null until addFooter has inflated footerView5, so callers must run after that
     * inflation.
     */
    private <V extends View> V findFooterView(int id) {
        if (footerView5 == null) {
            return null;
        }
        return footerView5.findViewById(id);
    }

    /**
     * Returns null until onAdapterManagerReady has inflated headerView.
     */
    private <V extends View> V findHeaderView(int id) {
        if (headerView == null) {
            return null;
        }
        return headerView.findViewById(id);
    }

    /**
     * 拼装购物车分组参数列表
     *
     * @return 购物车分组列表JSON
     */
    private String buildCartGroupJson() {
        if (TextUtils.isEmpty(cartGroupListJson) || catSubmitGroupList == null) {
            return "";
        }
        HashMap<String, LinkedTreeMap> cartGroupParams = new Gson().fromJson(cartGroupListJson, HashMap.class);
        HashMap<String, String> remarks = ((CartOrderSubmitListAdapter) adapter).getRemarks();
        StreamSupport.stream(catSubmitGroupList.getChildData()).forEach(stringStringHashMapEntry -> {
            if (stringStringHashMapEntry.getMain() == null) {
                return;
            }
            int shopId = stringStringHashMapEntry.getMain().getShopId();
            LinkedTreeMap groupParams = cartGroupParams.get("" + shopId);
            int couponId = stringStringHashMapEntry.getCount();
            // Any count of zero or below is sent as -1.
            if (couponId <= 0) {
                couponId = -1;
            }
            groupParams.put("fuwu_user_coupon_id", couponId + "");
            String remark = remarks.get("" + shopId);
            groupParams.put("user_remark", (remark == null) ? "" : remark);
        });
        return new Gson().toJson(cartGroupParams);
    }

    /**
     * 打开收货地址列表页面
     */
    private void openAddressSelector() {
        Map<String, Object> param = new HashMap<>();
        param.put("key", 1);
        param.put("choose", Boolean.TRUE);
        param.put("select", selectedDeliveryId);
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, param, SimpleBackPage.USEADDRESSLIST);
    }

    /**
     * 显示对话框
     */
    private void showHongbaoDialog() {
        // The dialog is shown only when the preview lists at least one selectable hongbao.
        if (catSubmitGroupList == null) {
            return;
        }
        List<OrderHongbao> selectUserHongbaoList = catSubmitGroupList.getSelectUserHongbaoList();
        if (selectUserHongbaoList == null || selectUserHongbaoList.isEmpty()) {
            return;
        }
        hongbaoDialog = new ChooseHongbaoDialog(parentActivity)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setProName("选择红包")
                .setOrderHongBaoList(selectUserHongbaoList)
                .setKeepOpen(true)
                .setResultListener((hongbaoId, name, value) -> {
                    hongbaoText.setText(name);
                    setHongbaoSelected(true);
                    selectedHongbaoId = hongbaoId;
                    showResult(0, true, "");
                    hongbaoDialog.dismiss();
                });
        hongbaoDialog.show();
    }

    @Override
    public void addFooter(RefreshRecyclerAdapterManager adapterManager) {
        // Full width and wrap-content height, passed as the raw values -1 and -2.
        footerView5 = View.inflate(parentActivity, R.layout.v_cart_submit_order_footer, null);
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(-1, -2);
        footerView5.setLayoutParams(params);
        hongbaoLayout = findFooterView(R.id.ll_hongbao);
        hongbaoText = findFooterView(R.id.tv_hongbao);
        groupCouponLayout = findFooterView(R.id.ll_group_coupon);
        groupCouponText = findFooterView(R.id.tv_group_coupon);
        hongbaoIcon = findFooterView(R.id.iv_red_packet);
        // Taps do nothing when the loaded preview says hongbao cannot be used for this order.
        hongbaoLayout.setOnClickListener(v -> {
            if (!catSubmitGroupList.isCanUseHongbao()) {
                return;
            }
            showHongbaoDialog();
        });

        adapterManager.addFooterView(footerView5);
    }

    @Override
    public void onAdapterManagerReady(final RefreshRecyclerAdapterManager adapterManager) {
        headerView = View.inflate(parentActivity, R.layout.v_cart_submit_order_header, null);
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(-1, -2);
        headerView.setLayoutParams(params);
        adapterManager.addHeaderView(headerView);

        consigneeLayout = findHeaderView(R.id.cs_consignee);
        consigneeInfoText = findHeaderView(R.id.tv_consignee_info);
        consigneeAddressText = findHeaderView(R.id.tv_consignee_address);
        addressIcon = findHeaderView(R.id.iv_address);
        defaultAddressText = findHeaderView(R.id.tv_default);
        // The address arrow icon is always hidden on this page.
        addressIcon.setVisibility(View.GONE);

        consigneeLayout.setOnClickListener(v -> openAddressSelector());
    }

    @Override
    public void updateFooterVisibility() {
        // Before any preview loads, only the base behaviour runs. After that, the community coupon
        // row and the hongbao row are refreshed from the preview.
        super.updateFooterVisibility();
        if (catSubmitGroupList == null) {
            return;
        }
        /**
         * 设置社区券
         */
        FuWuSheQuCoupon couponShequ = catSubmitGroupList.getCheckedFuwuShequCoupon();
        if (couponShequ == null) {
            groupCouponLayout.setVisibility(View.GONE);
        } else {
            groupCouponLayout.setVisibility(View.VISIBLE);
            // The total discount is shown with a leading minus, for example "-" followed by the
            // formatted yuan amount.
            groupCouponText.setText("-" + Utils.formatYuanPrice(couponShequ.getTotalDiscountPrice()));
        }

        refreshHongbaoState();
    }

    @Override
    public void onRecyclerReady() {
        super.onRecyclerReady();
        // The consignee header is shown only when the preview's showDelivery is positive. The
        // fields are filled from the server's user delivery when one is returned.
        if (catSubmitGroupList != null && catSubmitGroupList.getShowDelivery() > 0) {
            if (catSubmitGroupList != null && catSubmitGroupList.getUserDelivery() != null) {
                CartUserDelivery cartUserDelivery = catSubmitGroupList.getUserDelivery();
                consigneeName = cartUserDelivery.getName();
                // Phone, address and area go into consigneeRegion, consigneePhone and
                // consigneePhonePrefix respectively. refreshConsigneeInfo and submitOrder rely on
                // this same mapping.
                consigneeRegion = cartUserDelivery.getPhone();
                consigneePhone = cartUserDelivery.getAddress();
                consigneePhonePrefix = cartUserDelivery.getArea();
                consigneeLayout.setVisibility(View.VISIBLE);
                selectedDeliveryId = cartUserDelivery.getId();
            }
            // With no user delivery, the fields stay empty and refreshConsigneeInfo shows the
            // default-address prompt instead.
            refreshConsigneeInfo();
        } else {
            consigneeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<CartSubmitGroup> createAdapter() {
        // The adapter gets the cart presenter and holds the per-shop remarks that
        // buildCartGroupJson reads back.
        return new CartOrderSubmitListAdapter(
                this.recyclerView.getRecyclerView(), new ArrayList<>(), this.cartPresenter);
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter reports results through this fragment's showResult, set as its view.
        cartGroupListJson = getActivityIntent().getStringExtra(paramsKey);
        cartPresenter = new CartPresenter(parentActivity);
        cartPresenter.setView(this);
        shopPresenter = new ShopPresenter(parentActivity);
    }

    @Override
    public void setLoading(int state) {
    }

    @Override
    public void loadPage(int pageIndex) {
        // pageIndex is not used. Every call re-sends the current cart JSON, delivery id and
        // hongbao id, and a failure is reported through onLoadFailed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_group_list", cartGroupListJson);
        params.put("user_delivery_id", selectedDeliveryId);
        params.put("user_hongbao_id", selectedHongbaoId);
        requestWithCache("/fuwu/cart/preview_order", params, true, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                loadCache(string);
            }
        });
    }

    @Override
    public void registerBroadcast() {
        // Registration lets userAddressselect receive address picks posted while this page is
        // alive.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void onClick3(View v) {
        super.onClick3(v);
        if (v.getId() == mCdbBtnSubmit.getId()) {
            submitOrder();
        }
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        // The submit button's countdown is stopped along with the event unregistration.
        EventBus.getDefault().unregister(this);
        /**
         * 销毁倒计时
         */
        mCdbBtnSubmit.stopTimer();
    }

    @Override
    public void onLoadingStateChanged(boolean loadingMore) {
        super.onLoadingStateChanged(loadingMore);
        // The price and countdown refresh only when the base class reports loadingMore as true and
        // a preview is present.
        if (loadingMore && catSubmitGroupList != null) {
            refreshPriceAndCountdown();
        }
    }

    @Override
    public void showResult(int pos, boolean isSuccess, String message) {
        // This ICartView callback ignores its arguments. It closes the wait dialog and rebuilds
        // and reloads the preview, and the hongbao dialog listener calls it too.
        hideWaitDialog2();
        rebuildCartAndPreview();
    }

    @Override
    public ListEntityImpl<CartSubmitGroup> requestPage(String responseStr) throws HttpResponseResultException {
        // Assigning the parsed result to catSubmitGroupList is the side effect the other methods
        // depend on.
        return catSubmitGroupList = Parser.parseEntity(new CatSubmitGroupList(), responseStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart_order_preview;
    }

    /**
     * 提交下单
     */
    private void submitOrder() {
        /**
         * 校验当前是否需要配送
         */
        if (catSubmitGroupList.getShowDelivery() == 1
                && StringUtils.isAnyEmpty(consigneeName, consigneeRegion, consigneePhone)) {
            IOSAlertDialog.createWithOneButton(parentActivity, "该商品需要配货服务，请填写收货地址哦~", "前往完善收货地址", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressSelector();
                }
            });
            return;
        }
        showLoadingDialog();
        mCdbBtnSubmit.setEnabled(false);
        // Request
        String cartGroup = buildCartGroupJson();
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_group_list", cartGroup);
        params.put("user_delivery_id", selectedDeliveryId);
        params.put("user_hongbao_id", selectedHongbaoId);
        requestWithCache("/fuwu/cart/confirm_order", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Codes 60 and 61 mean the product is deleted or delisted, and 63 means low stock.
                // For 62 and 64 the server message is shown as is, and any other code gets a
                // generic retry message.
                switch (errorNo) {
                    case 60:
                    case 61:
                        showToast2("商品已删除或已下架");
                        break;
                    case 62:
                    case 64:
                        showToast2(strMsg);
                        break;
                    case 63:
                        showToast2("商品库存不足");
                        break;
                    default:
                        showToast2("提交失败，请稍候重试");
                        break;
                }
                mCdbBtnSubmit.setEnabled(true);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                hideWaitDialog2();
                super.onFinish();
            }

            @Override
            public void onSuccess(String jsonData) {
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(jsonData);
                    // A non-zero code shows the response data as the message and re-enables the
                    // button.
                    if (response.getCode() != 0) {
                        showToast2(response.getData().toString());
                        mCdbBtnSubmit.setEnabled(true);
                    } else {
                        JSONObject orderInfo = (JSONObject) response.getData();
                        String orderNos = orderInfo.getString("order_nos");
                        double originPrice = orderInfo.getDouble("origin_price");
                        double totalPrice = orderInfo.getDouble("total_price");
                        String name = orderInfo.getString("name");
                        String msg = orderInfo.getString("msg");
                        long auto_cancel_time = orderInfo.optLong("auto_cancel_time");
                        JSONArray payments = orderInfo.getJSONArray("payments");
                        // A total of zero skips payment and opens the pay-success page keyed by
                        // payment_no. Any other total opens the payment page with the price, order
                        // numbers and the offered payment methods.
                        if (totalPrice == 0) {
                            String paymentNo = orderInfo.getString("payment_no");
                            Map<String, Object> param = new HashMap<>();
                            param.put("order_no", paymentNo);
                            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, param,
                                    SimpleBackPage.PAYSERVICESUCCESS);
                        } else {
                            List<String> paymentList = new ArrayList<>();
                            for (int i = 0; i < payments.length(); i++)
                                paymentList.add(payments.getString(i));
                            JSONObject payments_des = orderInfo.optJSONObject("payments_des");
                            String alipay_desc = "";
                            String wx_desc = "";
                            String cmb_desc = "";
                            // optString yields "" for any description key missing from
                            // payments_des.
                            if (payments_des != null) {
                                alipay_desc = payments_des.optString("ALIPAY");
                                wx_desc = payments_des.optString("WEIXIN");
                                cmb_desc = payments_des.optString("CMB");
                            }
                            Map<String, Object> param = new HashMap<>();
                            param.put("pay_type", 4099);
                            param.put("order_nos", orderNos);
                            param.put("order_mess", msg);
                            param.put("product_name", name);
                            param.put("origin_price", originPrice);
                            param.put("total_price", totalPrice);
                            param.put("payments", paymentList);
                            param.put("alipay_desc", alipay_desc);
                            param.put("wx_desc", wx_desc);
                            param.put("cmb_desc", cmb_desc);
                            param.put("order_exist", false);
                            param.put("auto_cancel_time", auto_cancel_time);
                            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, param,
                                    SimpleBackPage.PAYTMENTS);
                        }

                        // The cart list is told to refresh, since the confirmed items have left
                        // the cart, and then this page closes.
                        EventBus.getDefault().post(new AndroidBUSBean(1), "EVENT_UPDATE_CART");
                        goBack();
                    }
                } catch (JSONException e) {
                    // A malformed success body goes through the same failure path as error code
                    // -1, giving the generic toast and re-enabling the button.
                    onFailure(-1, e.getMessage());
                    e.printStackTrace();
                }
                super.onSuccess(jsonData);
            }

        });
    }

    private void refreshConsigneeInfo() {
        // When name, phone or address is missing, the filled-address rows are hidden and the
        // default-address prompt is shown in their place.
        if (StringUtils.isAnyEmpty(consigneeName, consigneeRegion, consigneePhone)) {
            consigneeInfoText.setVisibility(View.GONE);
            consigneeAddressText.setVisibility(View.GONE);
            defaultAddressText.setVisibility(View.VISIBLE);
        } else {
            /**
             * 重新设置选择的地址信息
             */
            consigneeInfoText.setVisibility(View.VISIBLE);
            consigneeInfoText.setText(String.format("%s  %s", consigneeName, consigneeRegion));
            consigneeAddressText.setText(consigneePhonePrefix + consigneePhone);
            consigneeAddressText.setVisibility(View.VISIBLE);
            defaultAddressText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新价格与倒计时信息
     */
    private void refreshPriceAndCountdown() {
        if (catSubmitGroupList == null) {
            return;
        }
        // Current server time in seconds is local epoch seconds plus the app's server time delay.
        // With endAt 1000 and current time 940 the countdown gets 60 seconds, and with no
        // countdown object it gets 0.
        long currentTime = System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay();
        long payLimitTime = catSubmitGroupList.getCountDown() == null ? 0 : catSubmitGroupList.getCountDown().getEndAt()
                - currentTime;
        mCdbBtnSubmit.setCountDownSecond(payLimitTime);
        mTvDiscountPrice.setText(Utils.formatYuanPrice(catSubmitGroupList.getTotalUserPayable()));
    }

    /**
     * 刷新红包状态
     */
    private void refreshHongbaoState() {
        // Each refresh starts unhighlighted. Both "unavailable" branches clear the selection and
        // remove the icon's right padding.
        setHongbaoSelected(false);
        if (!catSubmitGroupList.isCanUseHongbao()) {
            // 此订单不支持使用红包
            hongbaoText.setText("此订单不支持使用红包");
            hongbaoIcon.setVisibility(View.GONE);
            hongbaoText.setPadding(hongbaoText.getPaddingLeft(), hongbaoText.getPaddingTop(), 0,
                    hongbaoText.getPaddingBottom());
            selectedHongbaoId = -2;
        } else {
            List<OrderHongbao> hongbaoList = catSubmitGroupList.getSelectUserHongbaoList();
            if (hongbaoList == null || hongbaoList.isEmpty()) {
                // 无可用红包
                hongbaoText.setText("无可用红包");
                hongbaoIcon.setVisibility(View.GONE);
                hongbaoText.setPadding(hongbaoText.getPaddingLeft(), hongbaoText.getPaddingTop(), 0,
                        hongbaoText.getPaddingBottom());
                selectedHongbaoId = -2;
            } else {
                // 有可用红包需要选择
                hongbaoIcon.setVisibility(View.VISIBLE);
                hongbaoText.setPadding(hongbaoText.getPaddingLeft(), hongbaoText.getPaddingTop(),
                        hongbaoText.getPaddingLeft(), hongbaoText.getPaddingBottom());
                // The first hongbao flagged as default wins, and its id and display name replace
                // any earlier choice.
                for (int i = 0; i < hongbaoList.size(); i++) {
                    OrderHongbao hongbao = hongbaoList.get(i);
                    if (hongbao.isDefault()) {
                        selectedHongbaoId = hongbao.getId();
                        hongbaoText.setText(hongbao.getDisplayName());
                        setHongbaoSelected(true);
                        break;
                    }
                }
                // The count label, such as "3个可用", appears only when no default was found and no
                // hongbao id has been chosen yet.
                if (selectedHongbaoId == -2) {
                    hongbaoText.setText(hongbaoList.size() > 0 ? String.format("%d个可用", hongbaoList.size()) : "请选择");
                    if (hongbaoList.size() > 0) {
                        setHongbaoSelected(true);
                    }
                }
            }
        }
    }

    private void rebuildCartAndPreview() {
        // Returns without a request when no cart JSON or preview is loaded. Otherwise the rebuilt
        // JSON replaces cartGroupListJson, so later previews and submits carry the coupon and
        // remark choices.
        if (TextUtils.isEmpty(cartGroupListJson) || catSubmitGroupList == null) {
            return;
        }
        cartGroupListJson = buildCartGroupJson();
        loadPage(1);
    }

    /**
     * 用户地址选择后的响应函数
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "get_address_select")
    private void userAddressselect(EventBusCommonBean data) {
        // This rebuild runs before the event is inspected, so the preview reloads even when the
        // event carries no UserAddress. After a valid address is stored, it runs again with the
        // new delivery id.
        rebuildCartAndPreview();
        Map<String, Object> params = data.getParams();
        if (!params.containsKey("result")) {
            return;
        }
        Object result = params.get("result");
        if (!(result instanceof UserAddress)) {
            return;
        }
        /**
         * 重新更改订单中选择的收货地址,则重新请求
         */
        UserAddress address = (UserAddress) result;
        selectedDeliveryId = address.getId();
        // The address fields follow the same field mapping as onRecyclerReady, so
        // refreshConsigneeInfo and the submit check read them consistently.
        consigneeName = address.getName();
        consigneeRegion = address.getPhone();
        consigneePhone = address.getAddress();
        consigneePhonePrefix = address.getArea();
        refreshConsigneeInfo();
        rebuildCartAndPreview();
    }
}
