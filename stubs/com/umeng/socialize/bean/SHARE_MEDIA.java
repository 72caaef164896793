/*
 * Stand-in for the platforms of the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), which
 * no registry serves: only the platform the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
