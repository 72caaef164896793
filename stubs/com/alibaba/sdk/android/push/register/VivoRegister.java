/*
 * Stand-in for the Aliyun push service's vivo channel (com.alibaba.sdk.android.push.register.VivoRegister), which no registry
 * serves. The vendor's push service is not rebuilt: registering reaches no server and gives no
 * message.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    private VivoRegister() {
    }

    /** Registers this device with the vivo push channel: there is no channel to reach. */
    public static void register(Context context) {
    }
}
