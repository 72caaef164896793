/*
 * Shows a flash-sale product detail page built on the older special-product detail fragment, and
 * adds a buy area with a two-phase countdown. Product data comes from the fragment arguments on
 * the first refreshData call and from a detail request on later calls. Both paths end in
 * refreshPage, which starts the countdown unless the product carries a label. The countdown first
 * runs toward the start time with buying disabled, then toward the end time with buying enabled.
 * Buying checks login, submits a one-item pre-order and opens the order page with the returned
 * preview.
 */
package cn.dordator.shequ.features.lifeservice.seckill;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.order.OrderPreview;
import cn.dordator.shequ.bean.lifeservice.special.SpecialProductInfo;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.features.lifeservice.special.info.product.SpecialProductContentFragment;
import cn.dordator.shequ.features.lifeservice.special.info.product.Deprecated.SpecialProductInfoOldFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.widget.ColorPhrase;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.pulltozoomview.PullToZoomStickScrollViewEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 详情页-秒杀
 */
public class LifeServiceSeckillDetailFragment extends SpecialProductInfoOldFragment {

    /**
     * Visible only when the product label is empty; it holds the buy button and the countdown
     * text.
     */
    @BindView(id = R.id.ll_buy)
    public ViewGroup mLlBuy;
    /**
     * Shown in place of mLlBuy, with the product label as its text, whenever the label is not
     * empty.
     */
    @BindView(id = R.id.btn_excepted)
    public Button mBtnExcepted;
    /**
     * Rewritten on every countdown tick and set to the ended message when no phase remains.
     */
    @BindView(id = R.id.tv_time_counter)
    public TextView mTvTimeCounter;
    /**
     * click = true sends taps on this button to widgetClick, which checks login before submitting.
     */
    @BindView(id = R.id.btn_buy, click = true)
    public Button mBtnBuy;

    /**
     * Holds at most one running timer; startCountdown and onDestroy cancel it and set it to null
     * before it is replaced or dropped.
     */
    public SeckillCountDownTimer countDownTimer;
    /**
     * Both timestamps are in seconds, because startCountdown compares them with currentTimeMillis
     * / 1000 plus the server time delay. refreshBuyState copies them from the product.
     */
    public long startTimestamp = 0;
    public long endTimestamp = 0;
    /**
     * Only the first refreshData call reads the product from the arguments; every later call
     * fetches it again over the network.
     */
    public boolean isFirstLoad = true;

    /**
     * One instance covers one phase: with isSeckillEnded false it counts down to the start time,
     * and with it true it counts down to the end time.
     */
    public class SeckillCountDownTimer extends CountDownTimer {
        public boolean isSeckillEnded = false;

        /**
         * Callers pass whole seconds times 1000 with a 1000 ms interval, so each tick shows a
         * whole-second value.
         */
        public SeckillCountDownTimer(boolean isSeckillEnded, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.isSeckillEnded = isSeckillEnded;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: millisUntilFinished 90061000 gives seconds 90061, so day 1 (90061 / 86400),
            // remainder 3661, hour 1, minute 1, second 1.
            long seconds = millisUntilFinished / 1000;

            // seconds / (24 * 3600) is already long division, so floor does not change its value;
            // the other fields divide by doubles and are truncated by floor.
            int day = (int) Math.floor(seconds / (24 * 3600));
            int hour = (int) Math.floor(seconds % (24 * 3600) / 60d / 60d);
            int minute = (int) Math.floor(seconds % (24 * 3600) % 3600 / 60d);
            int second = (int) Math.floor(seconds % (24 * 3600) % 3600 % 60d);

            // The day field appears only when day is above zero, and each field is padded to two
            // digits. The angle brackets mark the parts that ColorPhrase draws in the highlight
            // colour; the rest uses the vice text colour.
            CharSequence timeCounterStr;
            if (isSeckillEnded) {
                timeCounterStr = day > 0 ? ColorPhrase.from(String.format("<%s>天 <%s>时 <%s>分 <%s>秒 秒杀结束",
                        day < 10 ? "0" + day : day,
                        hour < 10 ? "0" + hour : hour,
                        minute < 10 ? "0" + minute : minute,
                        second < 10 ? "0" + second : second
                )).withSeparator("<>")
                        .innerColor(AppContext.getAppContext().getResources().getColor(R.color.high_light))
                        .outerColor(AppContext.getAppContext().getResources().getColor(R.color.vice_text_color))
                        .format() : ColorPhrase.from(String.format("<%s>时 <%s>分 <%s>秒 秒杀结束",
                        hour < 10 ? "0" + hour : hour,
                        minute < 10 ? "0" + minute : minute,
                        second < 10 ? "0" + second : second
                )).withSeparator("<>")
                        .innerColor(AppContext.getAppContext().getResources().getColor(R.color.high_light))
                        .outerColor(AppContext.getAppContext().getResources().getColor(R.color.vice_text_color))
                        .format();
                // In the end phase every tick enables buying again.
                mBtnBuy.setEnabled(true);
            } else {
                timeCounterStr = day > 0 ? ColorPhrase.from(String.format("<%s>天 <%s>时 <%s>分 <%s>秒 秒杀开始",
                        day < 10 ? "0" + day : day,
                        hour < 10 ? "0" + hour : hour,
                        minute < 10 ? "0" + minute : minute,
                        second < 10 ? "0" + second : second
                )).withSeparator("<>")
                        .innerColor(AppContext.getAppContext().getResources().getColor(R.color.high_light))
                        .outerColor(AppContext.getAppContext().getResources().getColor(R.color.vice_text_color))
                        .format() : ColorPhrase.from(String.format("<%s>时 <%s>分 <%s>秒 秒杀开始",
                        hour < 10 ? "0" + hour : hour,
                        minute < 10 ? "0" + minute : minute,
                        second < 10 ? "0" + second : second
                )).withSeparator("<>")
                        .innerColor(AppContext.getAppContext().getResources().getColor(R.color.high_light))
                        .outerColor(AppContext.getAppContext().getResources().getColor(R.color.vice_text_color))
                        .format();
                // In the start phase every tick keeps buying disabled.
                mBtnBuy.setEnabled(false);
            }
            mTvTimeCounter.setText(timeCounterStr);
        }


        @Override
        public void onFinish() {
            // When the start phase finishes, startCountdown reads the clock again. startCount is
            // then no longer positive, so it starts the end phase if endCount is still positive,
            // or shows the ended state.
            if (!isSeckillEnded) {
                startCountdown();
            } else {
                // Only the end phase reaches this branch, so the sale is over and buying stays
                // disabled.
                mTvTimeCounter.setText("秒杀已结束");
                mBtnBuy.setEnabled(false);
            }
        }
    }

    /**
     * 提交预购
     */
    private void submitPreOrder() {
        // The quantity is always 1.
        HashMap<String, Object> params = new HashMap<>();
        params.put("nums", 1);
        // product must already be set by refreshData, or product.getId() fails here.
        LifeServiceManage.submitMiaoshaReview(httpClient, product.getId(), params, new JsonHttpCallBack() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed in onFinish.
                showLoadingDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                hideWaitDialog2();
                super.onFinish();
            }

            @Override
            public void handleResult(JSONObject responseObject) {
                // If parsing fails, a toast is shown and the order page is not opened.
                OrderPreview data = new OrderPreview();
                try {
                    data.parseEntity(responseObject);
                    openOrderPage(data);
                } catch (NetRequestException | JSONException e) {
                    showToast2("提交错误，请稍候重试");
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    CommonHttpPostResponse res = Parser.parseCommonResponse(content);
                    // A non-zero code shows the response data as the message, or the generic error
                    // if there is no data. Only code 0 is passed on to super.onSuccess.
                    if (res.getCode() != 0) {
                        if (res.getData() != null) {
                            showToast2(res.getData().toString());
                        } else {
                            showToast2("提交错误，请稍候重试");
                        }
                    } else {
                        super.onSuccess(content);
                    }
                } catch (JSONException e) {
                    showToast2("提交错误，请稍候重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                // Request failures show the same generic error toast as parse failures.
                showToast2("提交错误，请稍候重试");
            }
        });
    }

    /**
     * 打开订单页
     */
    private void openOrderPage(OrderPreview data) {
        Map<String, Object> sendValues = new HashMap<>();
        // The order page receives the parsed preview under "data" and the product id under "id".
        sendValues.put("data", data);
        sendValues.put("id", product.getId());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, sendValues, SimpleBackPage.LIFESERVICESECKORDERSUBMIT);
    }

    @Override
    public void refreshData() {
        if (isFirstLoad) {
            isFirstLoad = false;
            // The cast assumes the parent fragment is a SpecialProductContentFragment; any other
            // parent throws ClassCastException.
            SpecialProductContentFragment fragment = (SpecialProductContentFragment) getParentFragment();
            fragment.hideErrorLayout();
            // The "DATA" argument must hold a serialized SpecialProductInfo.
            product = (SpecialProductInfo) getArguments().getSerializable("DATA");
            // Reports a page view with a null callback, so the result is ignored.
            LifeServiceManage.updateShopProductPv(httpClient, product.getThirdPartyId() + "", product.getId() + "", null);
            refreshPage();
        } else {
            // Sets error type 2 before the request; every failure path below replaces it with type
            // 1.
            error_layout.setErrorType(2);
            // productId comes from the parent class and must already be set.
            LifeServiceManage.getMiaoshaDetail(httpClient, "" + productId, new JsonHttpCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        CommonHttpPostResponse res = Parser.parseCommonResponse(content);
                        if (res.getCode() == 0) {
                            super.onSuccess(content);
                        } else if (res.getCode() == 51) {
                            error_layout.setErrorType(1);
                            error_layout.setErrorMessage("该商品不存在或已下架");
                        } else {
                            error_layout.setErrorType(1);
                        }
                    } catch (JSONException e) {
                        error_layout.setErrorType(1);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(cn.dordator.shequ.bean.error.Error error) {
                    error_layout.setErrorType(1);
                }

                @Override
                public void handleResult(JSONObject responseObject) {
                    // product is replaced before parsing, so a parse failure leaves a new, partly
                    // filled object in place of the old one.
                    product = new SpecialProductInfo();
                    try {
                        product.parseEntity(responseObject);
                        LifeServiceManage.updateShopProductPv(httpClient, product.getThirdPartyId() + "", product.getId() + "", null);
                        refreshPage();
                    } catch (NetRequestException e) {
                        error_layout.setErrorType(1);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        error_layout.setErrorType(1);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void refreshPage() {
        // The parent class redraws the page first, then the buy state is applied and the share
        // icon is enabled.
        super.refreshPage();
        refreshBuyState();
        titleBuilder2.getRightImageView().setEnabled(true);
    }

    /**
     * 刷新秒杀状态
     */
    private void refreshBuyState() {
        // When StringUtils.isEmpty holds for the label, the buy area and countdown are shown. Otherwise
        // the label text is shown on mBtnExcepted in their place.
        if (StringUtils.isEmpty(product.getLabel())) {
            mBtnExcepted.setVisibility(View.GONE);
            mLlBuy.setVisibility(View.VISIBLE);
            startTimestamp = product.getStartTime();
            endTimestamp = product.getEndTime();
            startCountdown();
        } else {
            mBtnExcepted.setVisibility(View.VISIBLE);
            mLlBuy.setVisibility(View.GONE);
            mBtnExcepted.setText(product.getLabel());
        }
    }

    private void startCountdown() {
        // Cancelling first keeps two timers from writing to the same views when this is called
        // again from onFinish or refreshBuyState.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Example: start 1000, end 1200 and a server-adjusted time of 900 give startCount 100, so
        // a 100000 ms start phase. At 1100 startCount is -100 and endCount is 100, so the end
        // phase runs.
        long startCount = startTimestamp - (System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay());
        long endCount = endTimestamp - (System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay());

        if (startCount > 0) {
            countDownTimer = new SeckillCountDownTimer(false, startCount * 1000, 1000);
        } else if (endCount > 0) {
            countDownTimer = new SeckillCountDownTimer(true, endCount * 1000, 1000);
        }
        // countDownTimer is null here only when neither count is positive, which means the sale
        // has ended.
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            mTvTimeCounter.setText("秒杀已结束");
            mBtnBuy.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from touching views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void initWidget(View view) {
        // scrollView and error_layout are assigned before super.initWidget.
        scrollView = (PullToZoomStickScrollViewEx) findView(R.id.scroll_view);
        error_layout = (EmptyLayout) findView(R.id.error_layout);
        super.initWidget(view);
        final int defaultPadding = DensityUtils.dip2px(parentActivity, 6);
        final int largePadding = DensityUtils.dip2px(parentActivity, 10);
        // Both right-hand title images start hidden. The right image gets the share icon and a
        // click listener that leads to widgetClick.
        titleBuilder2.getRightImageView().setVisibility(View.GONE);
        titleBuilder2.getRightImage2().setVisibility(View.GONE);
        titleBuilder2
                .setRightImageRes(R.drawable.icon_special_share)
                .setRightClickListener(this);
        scrollView.setmOnScrollListener(new PullToZoomStickScrollViewEx.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The first scroll after pendingReload is set clears the flag and sets error type
                // 4.
                if (pendingReload) {
                    pendingReload = false;
                    error_layout.setErrorType(4);
                }
                // 吸顶后分别记录两个标签页的滚动位置
                View currentStickyView = scrollView.getmRootView().getmCurrentStickyView();
                // && binds before ||, so the branch runs when the sticky view is the segment or
                // when scrollRestoring is set.
                if (currentStickyView != null && currentStickyView.getId() == R.id.segment || scrollRestoring) {
                    // Only the active tab's position takes the new scrollY.
                    switch (currentTab) {
                        case 0:
                            topScrollY = scrollY;
                            break;
                        case 1:
                            bottomScrollY = scrollY;
                            break;
                    }

                    // Neither saved position may fall below screenHeight minus
                    // DensityUtils.dip2px(parentActivity, 48), which keeps a restored tab at or past
                    // the sticky point.
                    if (bottomScrollY < screenHeight - DensityUtils.dip2px(parentActivity, 48)) {
                        // Clamps the bottom tab's saved position so it is no less than the screen
                        // height minus 48 dp.
                        bottomScrollY = screenHeight - DensityUtils.dip2px(parentActivity, 48);
                    }

                    // Applies the same lower bound to the top tab's saved position.
                    if (topScrollY < screenHeight - DensityUtils.dip2px(parentActivity, 48)) {
                        topScrollY = screenHeight - DensityUtils.dip2px(parentActivity, 48);
                    }
                    scrollRestoring = false;
                    scrollTracking = true;
                } else {
                    // Before the segment sticks, both tabs share the current scroll position.
                    bottomScrollY = scrollY;
                    topScrollY = scrollY;
                    scrollTracking = false;
                }

                // 根据滚动距离调整标题栏透明度和图标
                int headerViewHeight = imagePager.getHeight() - DensityUtils.dip2px(parentActivity, 20);
                if (scrollY <= headerViewHeight && scrollY >= 0) {
                    // Example: with a header height of 400 and scrollY 100, percent is 0.25 and
                    // alpha is 63. That is below half the header, so the small padding and the
                    // original icons are used.
                    float percent = (float) scrollY / headerViewHeight;

                    if (scrollY <= headerViewHeight / 2) {
                        titleBuilder2.getLeftImage().setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
                        titleBuilder2.getRightImageView().setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);

                    } else {
                        titleBuilder2.getLeftImage().setPadding(largePadding, largePadding, largePadding, largePadding);
                        titleBuilder2.getRightImageView().setPadding(largePadding, largePadding, largePadding, largePadding);
                    }

                    titleBuilder2.setLeftImageRes(scrollY > headerViewHeight / 2 ? R.drawable.action_bar_back_alpha : R.drawable.icon_back);
                    titleBuilder2.setRightImageRes(scrollY > headerViewHeight / 2 ? R.drawable.icon_share : R.drawable.icon_special_share);
                    titleBuilder2.applyAlpha((int) (255 * percent), scrollY <= headerViewHeight / 2);
                } else if (scrollY > headerViewHeight) {
                    titleBuilder2.applyAlpha(255, false);
                } else if (scrollY <= 0) {
                    titleBuilder2.setLeftImageRes(R.drawable.icon_back);
                    titleBuilder2.setRightImageRes(R.drawable.icon_special_share);
                    titleBuilder2.applyAlpha(0, true);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == mBtnBuy.getId()) {
            // submitPreOrder runs only from onLoginSuccess, so a user who is not logged in cannot
            // send the order.
            LoginUtils.checkLogin(parentActivity, true, new JumpLoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    submitPreOrder();
                }
            });
        }
        if (v.getId() == titleBuilder2.getRightImageView().getId()) {
        }
    }

    @Override
    public int getLayoutId() {
        // The fragment's own layout must contain ll_buy, btn_excepted, tv_time_counter, btn_buy,
        // scroll_view and error_layout.
        return R.layout.fragment_lifeservice_seckill_detail;
    }

    @Override
    public int getProductLayoutId() {
        // Supplies the product content layout that the parent class inflates.
        return R.layout.item_life_service_seckill_content;
    }
}
