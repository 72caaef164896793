/*
 * Reads the activity's default display metrics once, in the constructor, and exposes width and
 * height in pixels, density scale and dpi through final fields and getters.
 */
package cn.dordator.shequ.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕的宽高与密度
 */
public class ScreenInfo {
    public final Activity activity;
    public final int screenWidth;
    public final int screenHeight;
    public final float density;
    public final int densityDpi;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        // The values are a snapshot and are never refreshed, so a change in size or rotation is
        // seen only by a new ScreenInfo.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getDensity() {
        return density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }
}
