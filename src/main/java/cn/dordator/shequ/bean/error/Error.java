/*
 * Holds a request error as a numeric code plus a message and shows it to the user. parseEntity
 * fills both fields from a JSON object's "code" and "msg" keys and returns the same instance.
 * handle and showToast then display the message through ToastUtils.
 */
package cn.dordator.shequ.bean.error;

import android.app.Activity;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.utils.ToastUtils;

import org.json.JSONObject;

public  class Error extends  BaseBean<Error>{
    public final static String DEFAULT_MESSAGE = "网络未知错误!请稍候!";
    public String message;
    public int code;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Error(int aCode, String aMessage) {
        this.code = aCode;
        this.message = aMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Tells the user about the error: its message, or DEFAULT_MESSAGE when it has none.
     */
    public void handle(Activity activity) {
        ToastUtils.show(activity, message == null || message.isEmpty() ? DEFAULT_MESSAGE : message);
    }

    public Error() {

    }

    public Error(String aMessage) {
        this.message = aMessage;
    }

    @Override
    public Error parseEntity(JSONObject aJsonObject) {
        // optInt yields 0 and optString yields an empty string when a key is missing, so a reply
        // without "msg" makes handle fall back to DEFAULT_MESSAGE.
        this.code = aJsonObject.optInt("code");
        this.message = aJsonObject.optString("msg");
        return this;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Passes message unchanged, with no DEFAULT_MESSAGE fallback, to the throttled toast.
     */
    public void showToast(Activity aContext) {
       ToastUtils.showThrottledToast(aContext,message);
    }
}
