/*
 * Lists existing xiaoqu entries that matched a newly typed name and lets the user join one of them
 * or still register the typed one as new. readIntentArgs takes the typed values and match list
 * from the launching intent. initWidget builds one row per entry whose select button records that
 * entry's id and registers, and the submit button registers with whatever id is recorded.
 * postRegistration sends the id, plus the typed name and address only when no entry is chosen.
 * Replies go through mHandler, which saves login tokens, optionally binds a second account and
 * calls onRegisterSuccess, where a chosen entry becomes the app's selected xiaoqu before
 * MainActivity opens.
 */
package cn.dordator.shequ.features.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateCommonUnitedTask;
import cn.dordator.shequ.Task.UpdateUserProfileTask;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.UserToken;
import cn.dordator.shequ.bean.XQModel;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.SecurityUtils;
import cn.dordator.shequ.utils.SecurityUtils.SecurityPassResult;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

@SuppressWarnings("unused")
public class CreateXiaoQuSelectFragment extends BaseFragment {

    /**
     * Filled from the extras CreatXiaoQuFragment puts in its argument map; an absent extra leaves
     * null in place of these defaults.
     */
    private String mXqName = "";
    private String mXqAddress = "";

    private String mMobileUuid = "";
    private String mPassword = "";
    private String mWyName = "";
    private boolean mIsWanjia = false;
    /**
     * 2 sends onRegisterSuccess to the NEAR_XQ_LIST_NEW page, and any other value to MainActivity.
     * Choosing a row sets it to 1.
     */
    private int mRegisterType = -1;
    private String mJiaUsername;
    private String mJiaPassword;

    private ArrayList<XQModel> mXiaoQuList;
    /**
     * Id of the tapped row, -1 until one is tapped. It is never reset, so a submit tap after a
     * tapped row's attempt sends that id instead of the typed name.
     */
    private int mSelectedXiaoQuId = -1;

    @BindView(id = R.id.ll_xq_container)
    private LinearLayout mLlXqContainer;

    @BindView(id = R.id.btn_submit, click = true)
    private Button mBtnSubmit;

    private static final int MSG_PLAIN_RESPONSE = 0x1001;
    private static final int MSG_SECURITY_PASS = 0x1002;
    private static final int MSG_LOGIN_FAILED = 0x1003;
    private static final int MSG_SUBMIT_FAILED = 0x1004;

    @Override
    public int getLayoutId() {

        return R.layout.fragment_create_xiaoqu_select;
    }

    @Override
    protected void readIntentArgs() {
        super.readIntentArgs();
        // Defaults to 1 when absent; CreatXiaoQuFragment passes 2.
        mRegisterType = mActivity.getIntent().getIntExtra("register_type", 1);
        mXqName = mActivity.getIntent().getStringExtra("xq_name");
        mXqAddress = mActivity.getIntent().getStringExtra("xq_address");
        mMobileUuid = mActivity.getIntent().getStringExtra("mobile_uuid");
        mPassword = mActivity.getIntent().getStringExtra("password");
        mWyName = mActivity.getIntent().getStringExtra("wy_name");
        // CreatXiaoQuFragment collects the matches in an ArrayList, which is cast back here.
        mXiaoQuList = (ArrayList<XQModel>) mActivity.getIntent().getSerializableExtra("xq_list");
        mIsWanjia = mActivity.getIntent().getBooleanExtra("is_wanjia", false);
        mJiaUsername = getActivityIntent().getStringExtra("jiausername");
        mJiaPassword = getActivityIntent().getStringExtra("jiapassword");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // With no list, nothing is drawn and only the submit button can register.
        if (mXiaoQuList == null || mXiaoQuList.isEmpty()) {
            return;
        }
        // Clears the container first, then adds one inflated row per entry.
        mLlXqContainer.removeAllViews();
        for (final XQModel xiaoQu : mXiaoQuList) {
            View v = View.inflate(mActivity, R.layout.v_create_xq_select, null);
            TextView tvXqName = (TextView) v.findViewById(R.id.tv_xq_name);
            Button btnSelect = (Button) v.findViewById(R.id.btn_select);
            tvXqName.setText(xiaoQu.getName());

            // Each listener captures its own entry. Tapping it registers at once with that id and
            // switches to the normal route, so success leads to MainActivity.
            btnSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSelectedXiaoQuId = xiaoQu.getId();
                    mRegisterType = 1;
                    postRegistration();
                }
            });
            mLlXqContainer.addView(v);
        }
    }

    @Override
    protected void widgetClick(View v) {
        // Registers with the current mSelectedXiaoQuId, which is -1 unless a row was tapped, so
        // the typed xiaoqu is sent as new.
        if (v.getId() == mBtnSubmit.getId()) {
            postRegistration();
        }
        super.widgetClick(v);
    }

    /**
     * Runs on the looper of the thread that creates the fragment; the promise callbacks in
     * postRegistration post their results here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PLAIN_RESPONSE:
                    try {
                        // Code 0 posts the registration again, 52 only closes the dialog, and any
                        // other code toasts the reply's data.
                        CommonHttpPostResponse response = Parser.parseCommonResponse(msg.obj.toString());
                        final int mCode = response.getCode();
                        if (mCode == 0) {
                            postRegistration();
                        }
                        if (mCode == 52) {
                            hideWaitDialog2();
                        }
                        if (mCode != 0 && mCode != 52) {
                            showToast(response.getData().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_SECURITY_PASS:
                    try {
                        SecurityPassResult result = (SecurityPassResult) msg.obj;
                        CommonHttpPostResponse response = Parser.parseCommonResponse(result.response.toString());
                        final int mCode = response.getCode();
                        if (mCode == 0) {
                            // Tokens are stored first; if the optional bind fails, the branch
                            // below needs that stored token to log out, clear data and finish.
                            saveLoginToken(result);
                            showLoadingDialog();
                            // Both extras must be non-empty for the bind; otherwise
                            // onRegisterSuccess runs directly and the dialog is closed.
                            if (!StringUtils.isEmpty(mJiaUsername) && !StringUtils.isEmpty(mJiaPassword)) {
                                UserToken.bindWjrxAccount(mJiaUsername, mJiaPassword, "login")
                                        .done(new DoneCallback<String>() {
                                            @Override
                                            public void onDone(String result) {
                                                onRegisterSuccess();
                                            }
                                        })
                                        .fail(new FailCallback<String>() {
                                            @Override
                                            public void onFail(String result) {

                                                // The failure toast is queued before logout, which
                                                // then clears the cached user and login data and
                                                // finishes the activity.
                                                Message msg = mHandler.obtainMessage();
                                                msg.obj = "注册失败，请稍候重试";
                                                msg.what = MSG_LOGIN_FAILED;
                                                mHandler.sendMessage(msg);

                                                if (UserToken.getCurrentToken() != null) {
                                                    showLoadingDialog();
                                                    if (UserManager.isLoggedIn()) {
                                                        UserManager.clearUserCache(
                                                                UserManager.getUserId());
                                                    }
                                                    if (UserToken.getCurrentToken() != null) {
                                                        UserToken.getCurrentToken()
                                                                .invalidate(new UserToken.excuteLoginOut() {

                                                                    @Override
                                                                    public void onLoggedOut() {

                                                                        hideWaitDialog2();
                                                                        MobclickAgent
                                                                                .onProfileSignOff();
                                                                        AppContext.getInstance()
                                                                                .logoutClearData();
                                                                        CreateXiaoQuSelectFragment.this.mActivity
                                                                                .finish();
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        }).always(new AlwaysCallback<String, String>() {

                                    @Override
                                    public void onAlways(Promise.State state, String resolved, String rejected) {

                                        // Closes the bind dialog on both outcomes.
                                        hideWaitDialog2();
                                    }
                                });
                            } else {
                                onRegisterSuccess();
                                hideWaitDialog2();
                            }
                        }
                        if (mCode == 51) {
                            showToast(response.getData().toString());
                        }
                        if (mCode != 0 && mCode != 51) {
                            showToast(response.getData().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOGIN_FAILED:
                    showToast("提交出错，请稍候重试");
                    break;
                case MSG_SUBMIT_FAILED:
                    showToast("提交出错，请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * After the broadcast, an mRegisterType of 2 opens NEAR_XQ_LIST_NEW. Otherwise a chosen entry
     * is looked up by id in mXiaoQuList and stored as the app's selected xiaoqu, the profile and
     * common update tasks start in the background, and MainActivity opens on the ASK tab.
     */
    private void onRegisterSuccess() {
        // 注册完成后，通知用户信息改变
        EventBus.getDefault().post(new EventBusCommonBean(), "user_profile_changed_tag");

        if (mRegisterType == 2) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("find_type", 4100);
            LsSimpleBackActivity.showSimpleBackActivity(mActivity, args, SimpleBackPage.NEAR_XQ_LIST_NEW);
        } else {
            // Ids above zero come only from a tapped row, so mXiaoQuList is set here. The loop
            // stops at the first entry with that id.
            if (mSelectedXiaoQuId > 0) {
                for (XQModel xq : mXiaoQuList) {
                    if (mSelectedXiaoQuId == xq.getId()) {
                        AppContext.getInstance().setSelectedXiaoQu(xq);
                        UpdateUserProfileTask.getInstance().executeInBackground();
                        new UpdateCommonUnitedTask().executeInBackground();
                        break;
                    }
                }
            }
            // 进入xiaoqu Fragment
            // 起启主页
            Intent intent = new Intent();
            intent.setClass(mActivity, MainActivity.class);
            intent.putExtra("tab_index", MainTab.ASK.getIdx());
            startActivity(intent);
        }

    }

    // 保存登录凭证
    private void saveLoginToken(final SecurityPassResult result) {
        try {
            // Same token handling as in CreatXiaoQuFragment. The Base64 token is AES-decrypted
            // with the request's secretKey, and its access and refresh tokens are saved, with
            // errors printed and swallowed.
            JSONObject data = new JSONObject(result.response);
            if (data.getInt("code") == 0) {
                JSONObject resultObj = data.getJSONObject("data");
                String loginToken = resultObj.getString("token");
                byte[] diffible = SecurityUtils.decryptAes(
                        Base64.decode(loginToken, Base64.DEFAULT), result.secretKey);
                String tokenJson = new String(diffible, "utf-8");
                JSONObject loginTokenObj = new JSONObject(tokenJson);
                UserToken.saveTokens(
                        loginTokenObj.getString("access_token"),
                        loginTokenObj.getString("refresh_token"));
                if (UserToken.getCurrentToken() != null) {
                    MobclickAgent.onProfileSignIn("" + UserToken.getCurrentToken().getUid());
                }
                CommonManage.reportUserLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 注册
    private void postRegistration() {
        // The dialog is shown here because the row buttons and the submit button both call this
        // directly; the always callback hides it.
        showLoadingDialog();
        JSONObject options = new JSONObject();
        try {
            options.put("xiaoqu_id", mSelectedXiaoQuId);
            options.put("mobile_uuid", mMobileUuid);
            options.put("password", mPassword);
            options.put("is_wanjia", mIsWanjia);
            // Example: tapping a row with id 37 sends only xiaoqu_id 37, mobile_uuid, password and
            // is_wanjia. With id -1, the typed name, address and, if present, wy_name are added.
            if (mSelectedXiaoQuId <= 0) {
                options.put("xq_name", mXqName);
                options.put("address", mXqAddress);
                if (!StringUtils.isEmpty(mWyName)) {
                    options.put("wy_name", mWyName);
                }
            }

            // On success the result goes to mHandler as MSG_SECURITY_PASS, and on failure the
            // error text as MSG_SUBMIT_FAILED.
            SecurityUtils.postSecureRequest("POST", "user/new/regist", options.toString(), false)
                    .done(new DoneCallback<SecurityPassResult>() {

                        @Override
                        public void onDone(SecurityPassResult result) {
                            Message msg = mHandler.obtainMessage(MSG_SECURITY_PASS, result);
                            mHandler.sendMessage(msg);

                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    Message msg = mHandler.obtainMessage(MSG_SUBMIT_FAILED, result);
                    mHandler.sendMessage(msg);
                }
            }).always(new AlwaysCallback<SecurityPassResult, String>() {
                @Override
                public void onAlways(Promise.State resolved, SecurityPassResult ok, String fail) {
                    hideWaitDialog2();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
