/*
 * HTTP callback base that prints each failure's code and message to standard output and forwards
 * onFinish to an onComplete hook, which subclasses override instead.
 */
package cn.dordator.shequ.utils;

import org.kymjs.kjframe.http.HttpCallBack;

public abstract class CommonHttpCallback extends HttpCallBack {
    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        System.out.println("errorNo = [" + errorNo + "], strMsg = [" + strMsg + "]");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        onComplete();
    }

    /**
     * The request has finished, after success or failure.
     */
    public void onComplete() {
    }
}
