/*
 * Replaces KJFrameForAndroid's Request (org.kymjs.kjframe), written from this app's calls: one
 * request that KJHttp has queued; it can be cancelled, after which its callback hears nothing more.
 */
package org.kymjs.kjframe.http;

import java.util.concurrent.Future;

public class Request<T> {
    private final String url;
    private volatile boolean canceled;
    private volatile Future<?> future;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
