/*
 * Replacement for JsBridge (com.smallbuer.jsbridge.core), which no registry serves: a handler the
 * page's script calls by name, with the data it sends and the function that answers it.
 */
package com.smallbuer.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {
    public abstract void handler(Context context, String data, CallBackFunction function);
}
