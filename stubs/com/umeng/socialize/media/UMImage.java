/*
 * Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage), which no registry
 * serves: an image given as a drawable resource or as a URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
