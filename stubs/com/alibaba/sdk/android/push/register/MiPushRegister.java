/*
 * Stand-in for the Aliyun push service's Xiaomi channel (com.alibaba.sdk.android.push.register.MiPushRegister), which no registry
 * serves. The vendor's push service is not rebuilt: registering reaches no server and gives no
 * message.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {

    private MiPushRegister() {
    }

    /** Registers this device with the Xiaomi push channel: there is no channel to reach. */
    public static void register(Context context, String appId, String appKey) {
    }
}
