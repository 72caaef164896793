/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: the handlers
 * every web view's bridge answers, registered once by name, and the bridge's log switch.
 */
package com.smallbuer.jsbridge.core;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum Bridge {
    INSTANCE;

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private volatile boolean logging;

    public void openLog() {
        logging = true;
    }

    public void registerHandler(Map<String, BridgeHandler> handlerMap) {
        if (handlerMap != null) {
            handlers.putAll(handlerMap);
        }
    }

    BridgeHandler handler(String name) {
        return name == null ? null : handlers.get(name);
    }

    void log(String message) {
        if (logging) {
            Log.d("JsBridge", message);
        }
    }
}
