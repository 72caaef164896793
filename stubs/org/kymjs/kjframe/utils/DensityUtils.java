/*
 * Replaces KJFrameForAndroid's DensityUtils (org.kymjs.kjframe), written from this app's calls:
 * dp, sp and px conversions and the screen size. The one-letter names are the ones the app calls.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    /** dp to px (same as dip2px). */
    public static int a(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** dp to px (same as dip2px). */
    public static int f(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** px to dp, rounded. */
    public static int c(Context context, float pxValue) {
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    /** sp to px, rounded. */
    public static int h(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    /** Screen width in px. */
    public static int getScreenW(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen width in px. */
    public static int e(Context context) {
        return getScreenW(context);
    }

    /** Screen width in px. */
    public static int b(Context context) {
        return getScreenW(context);
    }

    /** Screen height in px. */
    public static int d(Context context) {
        return metrics(context).heightPixels;
    }

    /** Screen height in px. */
    public static int c(Context context) {
        return d(context);
    }
}
