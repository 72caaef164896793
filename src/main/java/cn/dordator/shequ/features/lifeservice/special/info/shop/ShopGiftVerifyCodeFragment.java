/*
 * Verifies a phone number by SMS code and then books an in-shop gift for it. initArguments reads
 * the phone and gift id from the activity intent and builds the 60-second countdown timer.
 * initWidget shows the phone's last digits and sends the first code at once, which also starts
 * that timer. The send-code result goes through the handler, where a rejected send ends the
 * countdown early. Submitting the typed code creates the order, and most server replies close the
 * screen through setResultAndClose, which hands a record id and an error message back to the
 * parent activity.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.SecurityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class ShopGiftVerifyCodeFragment extends BaseFragment
{
    // 倒计时60秒，一次1秒
    public static final int COUNT_DOWN_MILLIS = 60 * 1000;
    /**
     * What values the handler switches on. The send-code success callback posts
     * MSG_SEND_CODE_SUCCESS with the raw response as msg.obj.
     */
    public static final int MSG_SEND_CODE_SUCCESS = 0x1001;
    public static final int MSG_SEND_CODE_FAILED = 0x1002;

    /**
     * Passed to setResult for both outcomes. The receiver tells them apart by the extras: on
     * success the record id is set and the message is "", and on failure the record id is 0 with
     * the server's message.
     */
    public static final int RESULT_CODE_OK = 1001;
    public static final String EXTRA_PHONE = "BUNDLE_KEY_PHONE";
    public static final String EXTRA_GIFT_ID = "BUNDLE_KEY_GIFT_ID";

    public static final String EXTRA_RESULT_RECORD_ID = "BUNDLE_KEY_RESULT_RECORD_ID";
    public static final String EXTRA_RESULT_ERR_MSG = "BUNDLE_KEY_RESULT_ERR_MSG";

    public String phone;
    public int giftId;

    @BindView(id = R.id.edt_code)
    public EditText mEdtCode;

    @BindView(click = true, id = R.id.tv_count_down)
    public TextView mTvCountDown;

    @BindView(click = true, id = R.id.btn_receive)
    public TextView mBtnReceive;

    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;

    public CountDownTimer countDownTimer;
    /**
     * Handler() with no arguments binds to the looper of the thread that creates the fragment, so
     * the response is parsed and the toasts are shown on that thread rather than inside the
     * network callback.
     */
    public Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // onDestroy sets the timer to null, so a response that arrives after the fragment is
            // gone is dropped before it touches views or the timer.
            if (countDownTimer == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEND_CODE_SUCCESS:
                    try {
                        CommonHttpPostResponse response = Parser.parseCommonResponse(msg.obj.toString());
                        if (response.getCode() != 0) {
                            // cancel() only stops the ticks and never calls onFinish, so onFinish
                            // is called by hand to restore the "get code" label and re-enable it
                            // for another try.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            // On a non-zero code the server's data field is shown as the error
                            // text.
                            showToast2(response.getData().toString());
                        }
                        else {
                            showToast2("验证码发送成功!");
                        }
                    }
                    catch (JSONException e) {
                        // If parsing fails the timer keeps running, so the user must wait out the
                        // countdown before asking again.
                        showToast2("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_CODE_FAILED:
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    showToast2("获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Static entry used by the anonymous order callback, which passes
     * ShopGiftVerifyCodeFragment.this.
     */
    public static void finishWithResult(ShopGiftVerifyCodeFragment fragment, int recordId, String errMsg)
    {
        fragment.setResultAndClose(recordId, errMsg);
    }

    private void setResultAndClose(int recordId, String errMsg)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_RECORD_ID, recordId);
        intent.putExtra(EXTRA_RESULT_ERR_MSG, errMsg);
        // The result is set on the hosting activity before goBack, so it is already in place when
        // the screen closes.
        parentActivity.setResult(RESULT_CODE_OK, intent);
        goBack();
    }

    @Override
    public void initArguments()
    {
        super.initArguments();
        phone = getActivityIntent().getStringExtra(EXTRA_PHONE);
        // A missing phone becomes "", so length() and substring() in initWidget cannot hit null.
        if (phone == null) {
            phone = "";
        }
        // A missing gift id arrives as 0 and is sent as is in the order request.
        giftId = getActivityIntent().getIntExtra(EXTRA_GIFT_ID, 0);
        // This is built here rather than in initWidget because initWidget already starts it through
        // requestVerifyCode. It runs for 60000 ms and ticks every 1000 ms.
        countDownTimer = new GetIdCodeCountDownTimer(COUNT_DOWN_MILLIS, 1000);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops further onTick calls on the destroyed views. Nulling the field makes
        // the handler's guard ignore late responses.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void initWidget(View view)
    {
        super.initWidget(view);

        // Shows at most the last four characters. For example, "13800001234" has length 11, so
        // substring(7) gives "1234"; "12" gives max(0, -2) = 0, which is the whole string; ""
        // stays "".
        mTvPhone.setText(String.format("我们已将验证码发送到尾号%s的手机上", phone.substring(Math.max(0, phone.length() - 4))));

        requestVerifyCode();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The countdown label is disabled by onTick and re-enabled only by onFinish, so a resend
        // click can arrive only after the countdown ends or is cut short.
        if (v.getId() == mTvCountDown.getId()) {
            // 获取验证码倒计时
            requestVerifyCode();
        }
        else if (v.getId() == mBtnReceive.getId()) {
            submitGiftOrder(phone);
        }
    }

    private void requestVerifyCode()
    {
        // The timer starts before the request is sent, so the label is disabled at once. A second
        // start() restarts the countdown from the full 60 seconds.
        countDownTimer.start();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            jsonObject.put("type", "fuwu_in_shop_gift_booking");
            SecurityUtils.postSecureRequest("POST", "common/validation/mobile/send_code",
                    jsonObject.toString(), true).done(result -> {
                        // Only the raw response string is forwarded. Its code is checked later in
                        // handleMessage, not here.
                        Message message = handler.obtainMessage(MSG_SEND_CODE_SUCCESS, result.response);
                        handler.sendMessage(message);
                    }).fail(e -> showToast2("获取验证码失败"));
        }
        catch (JSONException e) {
            e.printStackTrace();
            showToast2("获取验证码失败");
        }
    }

    /**
     * An inner class, not a static one, because it writes to the fragment's mTvCountDown. Its
     * colours and strings come from the application context.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer
    {
        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            mTvCountDown.setText(AppContext.getAppContext().getResources().getString(R.string.register_get_id_code));
            mTvCountDown.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.main_black));
            mTvCountDown.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates. For example, 59600 ms left shows "59s后重新获取". The label
            // is disabled again on every tick.
            mTvCountDown.setText(millisUntilFinished / 1000 + "s后重新获取");
            mTvCountDown.setEnabled(false);
            mTvCountDown.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.edit_text_color));
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_gift_in_shop_code;
    }

    // 提交商家礼品订单
    private void submitGiftOrder(String phone)
    {
        // The typed code is trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        String code = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast2("请输入验证码");
            return;
        }
        // Each of the two outcome callbacks calls hideWaitDialog2 first.
        showLoadingDialog();

        HashMap<String, Object> params = new HashMap<>();
        params.put("fuwuInShopGiftId", giftId);
        params.put("phone", phone);
        params.put("captcha", code);

        CommonManage.requestWithMethodZero("/fuwu/in_shop_gift/order/create", params, true,
                new CommonHttpCallback() {
                    @Override
                    public void onFailure(int errorNo, String strMsg)
                    {
                        hideWaitDialog2();
                        super.onFailure(errorNo, strMsg);
                        showToast2(strMsg);
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String t)
                    {
                        hideWaitDialog2();
                        super.onSuccess(t);
                        try {
                            CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                            // On code 0 the record id is read from
                            // data.fuwu_in_shop_gift_record.id. If data is not a JSONObject or
                            // that record is absent, nothing else happens and the screen stays
                            // open.
                            if (response.getCode() == 0) {
                                if (response.getData() instanceof JSONObject) {
                                    JSONObject obj = ((JSONObject) response.getData())
                                            .optJSONObject("fuwu_in_shop_gift_record");
                                    if (obj != null) {
                                        int recordId = obj.optInt("id");
                                        finishWithResult(ShopGiftVerifyCodeFragment.this, recordId, "");
                                    }
                                }
                            }
                            else if (response.getCode() == 100) {
                                showToast2(response.getData().toString());
                            }
                            else {
                                // Any other code closes the screen with record id 0 and the
                                // server's message.
                                String errMsg = response.getData().toString();
                                finishWithResult(ShopGiftVerifyCodeFragment.this, 0, errMsg);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            showToast2("预约失败，请稍后重试");
                        }
                    }
                });
    }
}
