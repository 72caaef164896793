/*
 * Stand-in for the Aliyun push service's callback (com.alibaba.sdk.android.push.CommonCallback),
 * which no registry serves.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
