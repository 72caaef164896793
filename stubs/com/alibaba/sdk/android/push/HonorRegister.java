/*
 * Stand-in for the Aliyun push service's Honor channel (com.alibaba.sdk.android.push.HonorRegister), which no registry
 * serves. The vendor's push service is not rebuilt: registering reaches no server and gives no
 * message.
 */
package com.alibaba.sdk.android.push;

import android.app.Application;

public class HonorRegister {

    private HonorRegister() {
    }

    /** Registers this device with the Honor push channel: there is no channel to reach. */
    public static void register(Application application) {
    }
}
