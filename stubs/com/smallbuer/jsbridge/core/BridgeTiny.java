/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: the bridge of
 * one web view. webViewLoadJs puts window.WebViewJavascriptBridge in the page, with
 * callHandler(name, data, callback) and registerHandler(name, function(data, answer)). A call from
 * the page runs the handler of that name (this view's own first, then Bridge's) on the main
 * thread and hands its answer back to the page's callback; callHandler here calls a handler the
 * page registered and hands its answer to the callback.
 */
package com.smallbuer.jsbridge.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeTiny {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    private static final String SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,n=window." + NATIVE_NAME + ";"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "function callHandler(name,data,cb){if(typeof data==='function'){cb=data;data=null;}"
            + "var id='';if(cb){id='cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;}"
            + "n.send(name,str(data),id);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function _answer(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "function _call(name,data,id){var h=handlers[name];"
            + "if(!h){if(id){n.answer(id,'');}return;}"
            + "h(data,function(r){if(id){n.answer(id,str(r));}});}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,"
            + "_answer:_answer,_call:_call};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final IWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, OnBridgeCallback> callbacks = new HashMap<>();
    private int uniqueId;

    public BridgeTiny(IWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(new NativeInterface(), NATIVE_NAME);
    }

    /** This web view's own handlers, answered before the ones registered with Bridge. */
    public Map<String, BridgeHandler> getMessageHandlers() {
        return messageHandlers;
    }

    /** Puts the bridge's script in the page that has just loaded. */
    public void webViewLoadJs(IWebView view) {
        view.evaluateJavascript(SCRIPT, null);
    }

    /** Calls the page's handler of that name; callback, if any, receives its answer. */
    public void callHandler(String handlerName, Object data, OnBridgeCallback callback) {
        String id = "";
        if (callback != null) {
            id = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(id, callback);
        }
        String text = data == null ? "" : data.toString();
        Bridge.INSTANCE.log("call page handler " + handlerName + ": " + text);
        webView.evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._call("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(text) + "," + JSONObject.quote(id) + ");",
                null);
    }

    public void freeMemory() {
        messageHandlers.clear();
        callbacks.clear();
    }

    private void dispatch(String name, String data, final String id) {
        BridgeHandler handler = messageHandlers.get(name);
        if (handler == null) {
            handler = Bridge.INSTANCE.handler(name);
        }
        Bridge.INSTANCE.log("page calls " + name + ": " + data);
        CallBackFunction answer = response -> {
            if (id != null && !id.isEmpty()) {
                String text = response == null ? "" : response;
                mainHandler.post(() -> webView.evaluateJavascript(
                        "WebViewJavascriptBridge._answer(" + JSONObject.quote(id) + "," + JSONObject.quote(text) + ");",
                        null));
            }
        };
        if (handler == null) {
            Bridge.INSTANCE.log("no handler " + name);
            answer.onCallBack("");
            return;
        }
        handler.handler(webView.getContext(), data, answer);
    }

    /** The object the page's script reaches as window.WebViewJavascriptBridgeNative. */
    private final class NativeInterface {
        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            mainHandler.post(() -> dispatch(name, data, id));
        }

        @JavascriptInterface
        public void answer(final String id, final String data) {
            mainHandler.post(() -> {
                OnBridgeCallback callback = callbacks.remove(id);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
