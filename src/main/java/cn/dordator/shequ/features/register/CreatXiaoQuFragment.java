/*
 * Collects a new xiaoqu's name, address and optional wy name during sign-up, then either hands off
 * to a selection page or registers directly. On submit, checkInput checks the two required fields.
 * showSimilarXiaoQu then scans the app's cached xiaoqu list with matchesXiaoQu. Any hit opens the
 * XQCREATESELECT page with the typed values and the matches; otherwise postRegistration sends the
 * registration. Network callbacks are funnelled into mHandler, which on a code 0 reply saves the
 * decrypted login tokens, optionally binds a second account from the jiausername/jiapassword
 * extras, and routes to the next screen through onRegisterSuccess, where mRegisterType picks that
 * route.
 */
package cn.dordator.shequ.features.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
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
import java.util.Collection;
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
public class CreatXiaoQuFragment extends BaseFragment implements TextView.OnEditorActionListener {

    @BindView(id = R.id.edt_xiaoqu_name)
    private EditText mEdtXiaoquName;

    @BindView(id = R.id.edt_xiaoqu_address)
    private EditText mEdtXiaoquAddress;

    @BindView(id = R.id.edt_wy_name)
    private EditText mEdtWyName;

    /**
     * readIntentArgs replaces these defaults, and getStringExtra yields null for an absent extra,
     * so these can hold null rather than an empty string once it has run.
     */
    private String mMobileUuid = "";
    private String mPassword = "";
    private boolean mIsWanjia = false;
    /**
     * Values for mRegisterType. REGISTER_TYPE_NEW_XIAOQU makes onRegisterSuccess open the
     * NEAR_XQ_LIST_NEW page; any other value opens MainActivity.
     */
    public final static int REGISTER_TYPE_NORMAL = 1;
    public final static int REGISTER_TYPE_NEW_XIAOQU = 2;
    private int mRegisterType = -1;
    /**
     * Credentials for a second account. When both are non-empty, a successful registration is
     * followed by bindWjrxAccount before moving on; otherwise registration completes at once.
     */
    private String mJiaUsername;
    private String mJiaPassword;

    @BindView(id = R.id.btn_submit, click = true)
    private Button mBtnSubmit;

    /**
     * The what codes read by mHandler. postRegistration's promise callbacks post MSG_SECURITY_PASS
     * and MSG_SUBMIT_FAILED, and the bind failure posts MSG_LOGIN_FAILED.
     */
    private static final int MSG_PLAIN_RESPONSE = 0x1001;
    private static final int MSG_SECURITY_PASS = 0x1002;
    private static final int MSG_LOGIN_FAILED = 0x1003;
    private static final int MSG_SUBMIT_FAILED = 0x1004;

    @Override
    protected void readIntentArgs() {

        // register_type falls back to REGISTER_TYPE_NORMAL when absent. showSimilarXiaoQu may
        // overwrite it before a direct registration.
        mRegisterType = mActivity.getIntent().getIntExtra("register_type", REGISTER_TYPE_NORMAL);
        mMobileUuid = mActivity.getIntent().getStringExtra("mobile_uuid");
        mPassword = mActivity.getIntent().getStringExtra("password");
        mIsWanjia = mActivity.getIntent().getBooleanExtra("is_wanjia", false);
        mJiaUsername = getActivityIntent().getStringExtra("jiausername");
        mJiaPassword = getActivityIntent().getStringExtra("jiapassword");
        super.readIntentArgs();
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_creat_xiaoqu;
    }

    @Override
    protected void widgetClick(View v) {
        // Only the submit button triggers validation, while the super call still runs for every
        // click routed here.
        if (v.getId() == mBtnSubmit.getId()) {
            checkInput();
        }
        super.widgetClick(v);
    }

    /**
     * Checks the fields in order and stops with a toast at the first empty one, so the address is
     * looked at only once a name is present. The wy field is optional and is never checked.
     */
    private void checkInput() {
        if (StringUtils.isEmpty(mEdtXiaoquName.getText())) {
            showToastMessage("请输入小区名称");
        } else if (StringUtils.isEmpty(mEdtXiaoquAddress.getText())) {
            showToastMessage("请输入小区地址");
        } else {
            showSimilarXiaoQu();
        }
    }

    private void showSimilarXiaoQu() {
        // When no match is found, the dialog stays up into postRegistration. That method shows no
        // dialog of its own but hides this one in its always callback.
        showLoadingDialog();
        Collection<XQModel> similarCollection = new ArrayList<>();
        // Each cached entry is tested against the typed name only; the typed address plays no part
        // in the match.
        ArrayList<XQModel> xqs = (ArrayList<XQModel>) AppContext.getInstance().getAllXqList();
        if (xqs != null && !xqs.isEmpty()) {
            for (XQModel xq : xqs) {
                if (matchesXiaoQu(xq, mEdtXiaoquName.getText().toString())) {
                    similarCollection.add(xq);
                }
            }
        }
        // Any match hands the choice to the selection page, with everything it needs to register
        // either a chosen entry or the typed one as new. register_type goes as
        // REGISTER_TYPE_NEW_XIAOQU, so that page's own submit button leads to NEAR_XQ_LIST_NEW on
        // success.
        if (!similarCollection.isEmpty()) {
            hideWaitDialog2();
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("register_type", REGISTER_TYPE_NEW_XIAOQU);
            args.put("mobile_uuid", mMobileUuid);
            args.put("password", mPassword);
            args.put("is_wanjia", mIsWanjia);
            args.put("xq_name", mEdtXiaoquName.getText().toString());
            args.put("xq_address", mEdtXiaoquAddress.getText().toString());
            // wy_name is added only when typed, so the selection page reads null for it otherwise.
            if (!StringUtils.isEmpty(mEdtWyName.getText().toString())) {
                args.put("wy_name", mEdtWyName.getText().toString());
            }
            args.put("xq_list", similarCollection);
            LsSimpleBackActivity.showSimpleBackActivity(mActivity, args, SimpleBackPage.XQCREATESELECT);
        } else {
            // Set before posting so that onRegisterSuccess takes the NEAR_XQ_LIST_NEW route for
            // this registration.
            mRegisterType = REGISTER_TYPE_NEW_XIAOQU;
            postRegistration();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The promise callbacks post here so that reply handling and UI work happen on
     * that thread.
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
                        // msg.obj is the SecurityPassResult from postRegistration's done callback.
                        // Its response holds the raw JSON and its secretKey is what saveLoginToken
                        // decrypts with.
                        SecurityPassResult result = (SecurityPassResult) msg.obj;
                        CommonHttpPostResponse response = Parser.parseCommonResponse(result.response.toString());
                        final int mCode = response.getCode();
                        if (mCode == 0) {
                            // Tokens are stored first; the bind failure branch relies on that when
                            // it checks UserToken.getCurrentToken() before logging out.
                            // saveLoginToken prints and swallows its exceptions, so the steps
                            // below still run if nothing was stored.
                            saveLoginToken(result);
                            showLoadingDialog();
                            // Both extras must be non-empty for the bind; with either missing,
                            // onRegisterSuccess runs at once and the dialog just shown is closed.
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

                                                // The failure toast is queued through the handler
                                                // before logout starts. For MSG_LOGIN_FAILED the
                                                // handler shows its own fixed text.
                                                Message msg = mHandler.obtainMessage();
                                                msg.obj = "注册失败，请稍候重试";
                                                msg.what = MSG_LOGIN_FAILED;
                                                mHandler.sendMessage(msg);

                                                // The registration token is already saved, so a
                                                // failed second login clears the cached user, logs out, clears
                                                // login data and closes the page.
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
                                                                        CreatXiaoQuFragment.this.mActivity
                                                                                .finish();
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                        }).always(new AlwaysCallback<String, String>() {
                                    // Runs after either done or fail and closes the dialog shown
                                    // before the bind. The logout branch may show it again until
                                    // onLoggedOut hides it.
                                    @Override
                                    public void onAlways(Promise.State resolved, String ok,
                                            String fail) {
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
     * Reached after a code 0 reply, either directly or after a successful bind. The broadcast goes
     * out for both routes, and only mRegisterType decides the next screen.
     */
    private void onRegisterSuccess() {
        // 注册完成后，通知用户信息改变
        EventBus.getDefault().post(new EventBusCommonBean(), "user_profile_changed_tag");

        if (mRegisterType == REGISTER_TYPE_NEW_XIAOQU) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("find_type", 4100);
            LsSimpleBackActivity.showSimpleBackActivity(mActivity, args, SimpleBackPage.NEAR_XQ_LIST_NEW);
        } else {
            // 进入xiaoqu Fragment
            // 起启主页
            Intent intent = new Intent();
            intent.setClass(mActivity, MainActivity.class);
            // Opens MainActivity on the ASK tab; this fragment's own activity is not finished
            // here.
            intent.putExtra("tab_index", MainTab.ASK.getIdx());
            startActivity(intent);
        }
    }

    // 保存登录凭证
    private void saveLoginToken(final SecurityPassResult result) {
        // Expects {"code":0,"data":{"token":...}}. The token is Base64-decoded, AES-decrypted with
        // the per-request secretKey, read as UTF-8 JSON, and its access_token and refresh_token
        // are saved. A missing key or malformed text lands in the catch blocks, and nothing after
        // the failing step runs.
        try {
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
                // The analytics profile id is the uid of the token just saved, and is skipped if
                // no current token results.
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

    /**
     * Always registers the typed xiaoqu as new: xiaoqu_id is -1 alongside the typed name and
     * address. This is the same form CreateXiaoQuSelectFragment sends when no listed entry is
     * chosen. The reply reaches mHandler as MSG_SECURITY_PASS on success or MSG_SUBMIT_FAILED on
     * failure.
     */
    private void postRegistration() {
        JSONObject options = new JSONObject();
        try {
            options.put("xiaoqu_id", -1);
            options.put("mobile_uuid", mMobileUuid);
            options.put("password", mPassword);
            options.put("is_wanjia", mIsWanjia);
            options.put("xq_name", mEdtXiaoquName.getText().toString());
            options.put("address", mEdtXiaoquAddress.getText().toString());
            // wy_name is sent only when typed.
            if (!StringUtils.isEmpty(mEdtWyName.getText().toString())) {
                options.put("wy_name", mEdtWyName.getText().toString());
            }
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
                    // Closes the dialog on both outcomes. The handler processes the posted message
                    // afterwards and may show it again for the bind.
                    hideWaitDialog2();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the word against the name, the comma-separated parts of the address, phone and email,
     * the whole address and the description, stopping at the first hit. A word shorter than two
     * characters must be a case-insensitive prefix, while longer ones may appear anywhere. For
     * example, "b" matches "Bay Court" but not "Oak Bay", while "ba" matches both. An empty word
     * would match every entry, which checkInput rules out.
     */
    private boolean matchesXiaoQu(XQModel xq, String word) {
        boolean matched = false;
        boolean isStartWith = (word.length() < 2);
        // Empty fields become empty arrays, so the array overload simply finds nothing for them.
        String[] resideFloors = StringUtils.isEmpty(xq.getAddress()) ? new String[0] : xq.getAddress().split(",");
        String[] houseNumbers = StringUtils.isEmpty(xq.getPhone()) ? new String[0] : xq.getPhone().split(",");
        String[] houseCodes = StringUtils.isEmpty(xq.getEmail()) ? new String[0] : xq.getEmail().split(",");
        matched = containsKeyword(xq.getName(), word, isStartWith) || containsKeyword(resideFloors, word, isStartWith) || containsKeyword(houseNumbers, word, isStartWith) || containsKeyword(houseCodes, word, isStartWith) || containsKeyword(xq.getAddress(), word, isStartWith) || containsKeyword(xq.getDescription(), word, isStartWith);
        return matched;
    }

    /**
     * Both sides are lower-cased with the default locale before comparing.
     */
    private boolean containsKeyword(String text, String word, boolean isStartWith) {
        boolean matches = false;
        if (isStartWith) {
            matches = text.toLowerCase().startsWith(word.toLowerCase());
        } else {
            matches = text.toLowerCase().contains(word.toLowerCase());
        }
        return matches;
    }

    /**
     * Returns true at the first matching element; an empty array gives false.
     */
    private boolean containsKeyword(String[] texts, String word, boolean isStartWith) {
        boolean matched = false;
        for (int i = 0; i < texts.length; i++) {
            if (containsKeyword(texts[i], word, isStartWith)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Done, Next and an Enter key-down are treated alike. From the name field, focus moves to the
     * address field; from the address field, the keyboard is hidden and the form is submitted as
     * if the button were tapped. Returning true consumes the action, and other fields or actions
     * return false to keep default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (v.getId() == mEdtXiaoquName.getId()) {
                mEdtXiaoquAddress.requestFocus();
                return true;
            } else if (v.getId() == mEdtXiaoquAddress.getId()) {
                hideSoftInput();
                checkInput();
                return true;
            }
        }
        return false;
    }
}
