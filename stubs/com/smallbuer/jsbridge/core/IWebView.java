/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: what the
 * bridge needs of the web view it runs in.
 */
package com.smallbuer.jsbridge.core;

import android.content.Context;

public interface IWebView {
    Context getContext();

    void addJavascriptInterface(Object object, String name);

    /** Runs the script in the page; callback, when given, is the web view's own value callback. */
    void evaluateJavascript(String script, Object callback);

    void callHandler(String handlerName, Object data, OnBridgeCallback callback);
}
