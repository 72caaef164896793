package cn.dordator.shequ.fragment.support;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.user.UserUnReadMessage;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 当前用户的未读消息
 */
public class MessagePresenter {

    public interface OnUnreadMessageListener {
        void onUnreadMessage(UserUnReadMessage message);
    }

    public FragmentActivity activity;

    public MessagePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 登录时请求未读消息，成功（code为0）后交给listener；未登录、失败或listener为null时不回调
     */
    public void loadUnreadMessage(final OnUnreadMessageListener listener) {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        CommonManage.requestWithMethodZero(URLs.MOBILE_UNREAD_MESSAGE, null, true, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (listener == null || activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                    if (response.getCode() == 0 && response.getData() instanceof JSONObject) {
                        listener.onUnreadMessage(JsonToEntity.populate(new UserUnReadMessage(),
                                (JSONObject) response.getData()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
