/*
 * Stand-in for the Aliyun push service's Huawei channel (com.alibaba.sdk.android.push.huawei.HuaWeiRegister), which no registry
 * serves. The vendor's push service is not rebuilt: registering reaches no server and gives no
 * message.
 */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    /** Registers this device with the Huawei push channel: there is no channel to reach. */
    public static void register(Application application) {
    }
}
