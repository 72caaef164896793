/*
 * Stand-in for the Aliyun push service's OPPO channel (com.alibaba.sdk.android.push.register.OppoRegister), which no registry
 * serves. The vendor's push service is not rebuilt: registering reaches no server and gives no
 * message.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {

    private OppoRegister() {
    }

    /** Registers this device with the OPPO push channel: there is no channel to reach. */
    public static void register(Context context, String appKey, String appSecret) {
    }
}
