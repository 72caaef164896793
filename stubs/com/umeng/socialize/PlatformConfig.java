/*
 * Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig), which no
 * registry serves. The share service is not rebuilt: the keys are kept and nothing is sent.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> configs = new HashMap<String, String[]>();

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        configs.put("qq", new String[]{appId, appKey});
    }

    public static synchronized void setQQFileProvider(String authority) {
        configs.put("qq_file_provider", new String[]{authority});
    }
}
