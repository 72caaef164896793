package cn.dordator.shequ.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

/**
 * System properties of the ROM, and the app-details settings page that MIUIUtils falls back to
 * when no vendor permission screen is known.
 */
public class RomUtils {

    /**
     * The value of a system property, read through android.os.SystemProperties; null when it is
     * unset or cannot be read.
     */
    public static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static void openAppPermissionSettings(Activity activity) {
        activity.startActivity(PermissionUtil.getAppDetailsIntent());
    }

    /**
     * Started through fragment so that a positive requestCode's result reaches it.
     */
    public static void openAppPermissionSettingsFromFragment(Activity activity, Fragment fragment,
            int requestCode) {
        Intent intent = PermissionUtil.getAppDetailsIntent();
        if (requestCode > 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
