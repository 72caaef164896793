/*
 * Routes the held activity to XiaoQu pages through LsSimpleBackActivity, depending on login state.
 * openXiaoQuPage sends logged-out users to the login page. Users whose selected XiaoQu id passes
 * LoginUtils.isSpecialUserId go to the first-add list, and everyone else goes to USERRELATEDMYXQ.
 */
package cn.dordator.shequ.fragment.support;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;

public class XiaoQuPresenter {

    public FragmentActivity activity;

    public XiaoQuPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void openFirstAddXiaoQuPage() {
        // Does nothing when logged out; only openXiaoQuPage redirects to login.
        if (UserManager.isLoggedIn()) {
            // The double-brace initializer builds an anonymous HashMap subclass holding the one
            // SELECT_XQ_TYPE entry that the NEAR_XQ_LIST_NEW page receives.
            HashMap<String, Object> params = new HashMap<String, Object>() {
                {
                    put("SELECT_XQ_TYPE", "SELECT_XQ_TYPE_FIRST_ADD");
                }
            };
            LsSimpleBackActivity
                    .showSimpleBackActivity(this.activity, params, SimpleBackPage.NEAR_XQ_LIST_NEW);
        }
    }

    public void openXiaoQuPage() {
        if (UserManager.isLoggedIn()) {
            if (LoginUtils.isSpecialUserId(
                    AppContext.getAppContext().getSelectedXiaoQu().getId())) {
                openFirstAddXiaoQuPage();
            } else {
                LsSimpleBackActivity.showSimpleBackActivity(this.activity,
                        null, SimpleBackPage.USERRELATEDMYXQ);
            }
        } else {
            LoginUtils.launchLoginPageWith(this.activity, null);
        }
    }
}
