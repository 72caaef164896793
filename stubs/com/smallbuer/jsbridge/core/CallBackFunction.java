/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: the answer of
 * a handler, handed back to the page's script (or, passed to callHandler, the page's answer).
 */
package com.smallbuer.jsbridge.core;

public interface CallBackFunction extends OnBridgeCallback {
}
