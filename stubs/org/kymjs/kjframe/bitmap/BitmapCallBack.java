/*
 * Replaces KJFrameForAndroid's bitmap.BitmapCallBack (org.kymjs.kjframe), written from this app's
 * calls. KJBitmap calls it on the main thread: a() when loading starts, d() when the image has to
 * be fetched from the network (no cached copy), then e(bitmap) or b(exception), then c(). e hands
 * on to onSuccess and b to onFailure, the plain names some callers override.
 */
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {

    /** Loading starts. */
    public void a() {
    }

    /** The image is fetched from the network. */
    public void d() {
    }

    /** The image is ready. */
    public void e(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    public void onSuccess(Bitmap bitmap) {
    }

    /** The image could not be loaded. */
    public void b(Exception e) {
        onFailure(e);
    }

    public void onFailure(Exception e) {
    }

    /** Loading has finished, after success or failure. */
    public void c() {
    }
}
