/*
 * Signs a user in with a username and password. The login button, or the keyboard action on the
 * password field, calls login(), which checks both fields, shows a wait dialog and chains done,
 * fail and always callbacks on the promise from UserToken.loginWithWjrxAccount. On success it
 * settles the selected xiaoqu, starts a data sync, reports the login, posts a profile-changed
 * event and then navigates by the mode that initData read from the launching intent. On failure it
 * parses the rejection as JSON and opens a bind-type or register page, or sends the server message
 * to the handler, which turns message codes into toasts.
 */
package cn.dordator.shequ.features.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.UserToken;
import cn.dordator.shequ.bean.XQModel;
import cn.dordator.shequ.bean.xiaoquEvents.EventsInfo;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * Acts as its own editor-action listener, so both text fields share one onEditorAction.
 */
public class LoginJiaFragment extends BaseFragment implements
		TextView.OnEditorActionListener {
    /**
     * Message codes handled by the handler below; WHAT_PASSWORD_ERROR also clears the password
     * field.
     */
    public static final int WHAT_PASSWORD_ERROR = 51;
    public static final int WHAT_SHOW_MESSAGE = -1;
    public static final int WHAT_VERSION_TOO_LOW = 1;
    /**
     * Values of the MODE intent extra. The success branch compares mode with the literals 0, 7 and
     * 8, which equal these constants; any other value runs the shared post-login steps but opens
     * no page.
     */
    public final static int MODE_XIAOQU = 0;
    public final static int MODE_USER = 7;
    public final static int MODE_LOGIN_CALLBACK = 8;
    /**
     * Set once in initData and falls back to MODE_XIAOQU when the intent has no MODE extra.
     */
    private int mode;
    private EventsInfo eventsInfo;

    @BindView(id = R.id.edt_password)
    private EditText mEdtPassword;

    @BindView(id = R.id.edt_username)
    private EditText mEdtUserName;

    @BindView(click = true, id = R.id.btn_login)
    private Button mBtnLogin;
    private JumpLoginResultListener jumpLoginListener;
    private int count;

    @BindView(click = true, id = R.id.iv_password)
    private ImageView ivPassword;


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; the fail callback sends its toasts through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_VERSION_TOO_LOW:
                showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                break;
            case WHAT_SHOW_MESSAGE:
                // msg.obj must be non-null here; the fail path puts either the server's msg value
                // or a fixed retry text into it.
                showToast(msg.obj.toString());
                break;
            case WHAT_PASSWORD_ERROR:
                showToast("账号或者密码错误，请重新输入!");
                mEdtPassword.setText("");
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_jia;
    }

    @Override
    protected void initData() {
        super.initData();
        mode = mActivity.getIntent().getIntExtra("MODE", MODE_XIAOQU);
    }

    @Override
    protected void initWidget(View parentView) {
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);
        super.initWidget(parentView);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Next, or a hardware Enter key-down all count as submit; checking ACTION_DOWN means
        // the matching key-up event does not trigger a second time.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // On the username field focus moves on to the password; on the password field the
            // keyboard is hidden and login starts. Both cases return true to consume the action,
            // and any other view falls through to false so default handling applies.
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if (v.getId() == mEdtPassword.getId()) {
                hideSoftInput();
                login();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void widgetClick(View v) {
        int vid = v.getId();
        if (vid == mBtnLogin.getId()) {
            login(); // 登录
        }
        if (vid == ivPassword.getId()) {
            // Toggles visibility: an input type equal to 129 becomes plain text with the open-eye
            // icon; any other type becomes text plus the password variation with the closed-eye
            // icon.
            if (mEdtPassword.getInputType() == 129) {
                mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                ivPassword.setImageResource(R.drawable.icon_eyepwd);
            } else {
                ivPassword.setImageResource(R.drawable.icon_uneyepwd);
                mEdtPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type change.
            mEdtPassword.setSelection(mEdtPassword.getText().length());
            super.widgetClick(v);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // An empty username or password stops with a toast before any request is made; both values
        // are trimmed before sending.
        if (StringUtils.isEmpty(mEdtUserName.getText())) {
            showToast("请输入用户名");
            return;
        } else if (StringUtils.isEmpty((mEdtPassword.getText()))) {
            showToast("请输入密码");
            return;
        } else {
            showWaitDialogWithText("登录中，请稍候...");
            UserToken
                .loginWithWjrxAccount(mEdtUserName.getText().toString().trim(),
                    mEdtPassword.getText().toString().trim())
                .done(new DoneCallback<UserToken>() {
                    @Override
                    public void onDone(UserToken result) {
                        hideWaitDialog2();
                        // Read before the isLoggedIn check, so when the user is not reported as
                        // logged in an existing current xiaoqu can still be applied; if there is
                        // none, the flow stops with a failure toast and no sync or navigation
                        // happens.
                        XQModel parentXQ = UserManager.getCurrentXiaoQu();
                        if (UserManager.isLoggedIn()) {
                            XQModel xiaoqu = UserManager.getCurrentXiaoQu();
                            // 获取不到小区时设置默认小区
                            if (xiaoqu == null) {
                                // saveDefaultXiaoQu stores whatever selectDefaultXiaoqu left
                                // selected, which is the earlier selection if the picked id is not
                                // found in the full list.
                                selectDefaultXiaoqu();
                                UserManager.saveDefaultXiaoQu(AppContext.getInstance().getSelectedXiaoQu());
                            } else {
                                AppContext.getInstance().setSelectedXiaoQu(xiaoqu);
                            }
                        } else {
                            if (parentXQ == null) {
                                handler.obtainMessage(WHAT_SHOW_MESSAGE, "登录失败，请稍候重试").sendToTarget();
                                return;
                            } else {
                                AppContext.getInstance().setSelectedXiaoQu(parentXQ);
                            }
                        }
                        // Shared post-login steps, run for every mode once a xiaoqu has been
                        // settled.
                        UpdateDataTaskUtils.syncAll();
                        CommonManage.reportUserLogin();

                        AppContext.getInstance().JPSetiing();

                        EventBus.getDefault().post(
                            new EventBusCommonBean(),
                            "user_profile_changed_tag");

                        // 跳转到其他界面
                        if (mode == 8) {
                            LoginUtils.getPendingListener().onLoginSuccess();
                            mActivity.finish();
                        } else if (mode == 7) {
                            Intent intentUser = new Intent(mActivity,
                                MainActivity.class);
                            intentUser.putExtra("tab_index",
                                MainTab.USER.getIdx());
                            mActivity.showActivity(mActivity, intentUser);
                            EventBus.getDefault().post(new AndroidBUSBean(0),"xiaoqu_changed_tag");

                        } else if (mode == 0) {
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            intent.putExtra("tab_index", MainTab.ASK.getIdx());
                            startActivity(intent);
                            // 1秒之后销毁之前的Activity
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.finish();
                                }
                            }, 1000);
                        }
                    }
                }).fail(new FailCallback<String>() {
                    @Override
                    public void onFail(String result) {
                        try {
                            // The rejection is parsed as a JSON string with a code field; a parse
                            // error, or a missing code or msg field, throws JSONException and ends
                            // in the generic retry toast.
                            JSONObject jo = new JSONObject(result);
                            if (jo.getInt("code") == 54) {
                                // Code 54 passes the trimmed credentials to the bind-type page and
                                // finishes this activity after one second.
                                Map<String, Object> map=new HashMap<String, Object>();
                                map.put("username", mEdtUserName.getText().toString().trim());
                                map.put("password", mEdtPassword.getText().toString().trim());
                                LsSimpleBackActivity.showSimpleBackActivity(mActivity, map, SimpleBackPage.CHOSEBINDTYPE);
                                // 1秒之后销毁之前的Activity
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.finish();
                                    }
                                }, 1000);
                            }
                            // Code 52 opens the register page with the untrimmed password and the
                            // current mode.
                            if (jo.getInt("code") == 52) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("wjrx_pwd", mEdtPassword.getText().toString());
                                map.put("MODE", mode);
                                LsSimpleBackActivity.showSimpleBackActivity(mActivity, map, SimpleBackPage.REGISTER);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = jo.get("msg");
                                msg.what = WHAT_SHOW_MESSAGE;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            Message msg = handler.obtainMessage();
                            msg.obj = "登录失败，请稍候重试";
                            msg.what = WHAT_SHOW_MESSAGE;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    };

                }).always(new AlwaysCallback<UserToken, String>() {
                    @Override
                    public void onAlways(Promise.State state, UserToken result,
                            String reject) {
                        // Runs for both outcomes, so the wait dialog is hidden even when the
                        // request fails.
                        hideWaitDialog2();
                    }
                });
        }
    }

    /**
     * 登陆成功之后，选择默认小区
     *
     */
    private void selectDefaultXiaoqu() {
        // Copies the recommended ids from AppContext; when that list is empty a fixed id list is
        // parsed instead, so the random draw below always has at least one candidate.
        List<Integer> xid = new ArrayList<Integer>(AppContext.getInstance().getRecommendXiaoquIds());
        if (null == xid || xid.size() <= 0) {
            xid = new ArrayList<Integer>();
            String[] xiaoquArr = "1529,118,1931,1929,55,119,95,92,381,383,389,2,4,3,1658,7,164,343,167,974,179,1093,178,177,182,1094,163,162,169,156,173,137,1990".split(",");
            for (String id : xiaoquArr) {
                xid.add(StringUtils.toInt(id));
            }
        }
        int xiaoquCount = xid.size();
        // nextInt(n) returns 0 to n-1; for example, with the 33 fallback ids an index of 4 picks
        // id 55.
        int xiaoquIndex = new Random().nextInt(xiaoquCount);
        if (xiaoquIndex>=0) {
            int xiaoquId = xid.get(xiaoquIndex);
            // Scans the full xiaoqu list in order; the first entry whose id matches becomes
            // selected, and if none matches the selection stays as it was.
            for (XQModel xiaoqu : AppContext.getInstance().getAllXqList()) {
                if (xiaoquId == xiaoqu.getId()) {
                    AppContext.getInstance().setSelectedXiaoQu(xiaoqu);
                    break;
                }
            }
        }

    }
}
