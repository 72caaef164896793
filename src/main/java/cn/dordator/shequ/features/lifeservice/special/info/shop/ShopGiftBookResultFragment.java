/*
 * Shows the outcome of an in-shop gift booking, using a success view and a failure view.
 * readArguments takes the record id and an error message from the activity intent. When a message
 * is present, onViewCreated shows the failure view straight away. Otherwise it requests the
 * booking result for the record id and switches to the success view once a usable result arrives.
 * That result fills the gift title and the order number, which the detail button later passes to
 * the service order detail page.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.features.user.order.newOrder.support.Presenter.ServiceOrderPresent;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/***
 * 到店礼物预约结果
 */
public class ShopGiftBookResultFragment extends BaseFragment {
    /**
     * Both keys are read from the activity intent, not from fragment arguments.
     */
    public static final String ARG_RECORD_ID = "BUNDLE_KEY_RECORD_ID";
    public static final String ARG_ERROR_MSG = "BUNDLE_KEY_ERROR_MSG";
    @BindView(id = R.id.group_success)
    public Group mGroupSuccess;
    @BindView(id = R.id.tv_shop_gift_content)
    public TextView mTvShopGiftContent;
    @BindView(id = R.id.cl_success_info)
    public ConstraintLayout mClSuccessInfo;
    @BindView(id = R.id.btn_back, click = true)
    public TextView mBtnBack;
    @BindView(id = R.id.btn_detail, click = true)
    public TextView mBtnDetail;
    @BindView(id = R.id.group_fail)
    public Group mGroupFail;
    @BindView(id = R.id.tv_fail_tip_1)
    public TextView mTvFailTip;
    @BindView(id = R.id.btn_fail_back, click = true)
    public TextView mBtnFailBack;

    public int recordId;
    public String errorMsg;
    public String giftTitle;
    public int shopId;
    public String orderNo;
    public ServiceOrderPresent presenter;

    @Override
    public void readArguments() {
        super.readArguments();
        // A missing record id becomes 0, and a missing message becomes null.
        recordId = getActivityIntent().getIntExtra(ARG_RECORD_ID, 0);
        errorMsg = getActivityIntent().getStringExtra(ARG_ERROR_MSG);
        presenter = new ServiceOrderPresent(null, null);
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // A non-empty error message takes precedence: no request is made and the booking result is
        // never loaded.
        if (!TextUtils.isEmpty(errorMsg)) {
            showFailure();
        } else {
            loadBookingResult();
        }
    }

    /**
     * Shows one group and hides the other so only one outcome is visible, and sets the matching
     * failure title.
     */
    private void showFailure() {
        mGroupFail.setVisibility(View.VISIBLE);
        mGroupSuccess.setVisibility(View.GONE);
        mTvFailTip.setText(errorMsg);
        getTitleBuilder().setTitle("预约失败");
    }

    private void showSuccess() {
        mGroupFail.setVisibility(View.GONE);
        mGroupSuccess.setVisibility(View.VISIBLE);
        mTvShopGiftContent.setText(giftTitle);
        getTitleBuilder().setTitle("预约成功");
    }

    private void loadBookingResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", recordId);
        this.requestSimple("/fuwu/in_shop_gift/booking_result", params, true, new CommonHttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    CommonHttpPostResponse holder = Parser.parseCommonResponse(response);
                    // Only a zero code with an object payload counts. Any other response leaves
                    // both groups as they were and shows no toast.
                    if (holder.getCode() == 0 && holder.getData() instanceof JSONObject) {
                        JSONObject dataObject = (JSONObject) holder.getData();
                        // optString and optInt fall back to an empty string and 0 when a key is
                        // absent, so a partial payload still shows success.
                        giftTitle = dataObject.optString("fuwu_in_shop_gift_title");
                        shopId = dataObject.optInt("shop_id");
                        orderNo = dataObject.optString("sn");
                        showSuccess();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the screen stays unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Network or server failures show the callback's message as a toast.
                showToast(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_in_shop_book_result;
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        int id = v.getId();
        // Both back buttons share one action.
        if (id == mBtnBack.getId() || id == mBtnFailBack.getId()) {
            goBack();
        } else if (id == mBtnDetail.getId()) {
            openOrderDetail();
        }
    }

    private void openOrderDetail() {
        Map<String, Object> args = new HashMap<>();
        // orderNo stays null unless a booking result has loaded; it is passed as order_no either
        // way.
        args.put("order_no", orderNo);
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, args, SimpleBackPage.SERVICEORDERDETAIL);
    }
}
