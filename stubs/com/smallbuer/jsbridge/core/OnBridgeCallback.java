/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: receives the
 * page's answer to a handler the app called in the page's script.
 */
package com.smallbuer.jsbridge.core;

public interface OnBridgeCallback {
    void onCallBack(String data);
}
