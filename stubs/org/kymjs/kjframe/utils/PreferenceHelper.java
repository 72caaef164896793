/*
 * Replaces KJFrameForAndroid's PreferenceHelper (org.kymjs.kjframe), written from this app's
 * calls: values are kept in the SharedPreferences file named by the caller, under the given key.
 * The one-letter names are the ones the app calls; what each does is read from its callers.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // ---- strings ----

    public static void write(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    /** Writes a string. */
    public static void n(Context context, String fileName, String key, String value) {
        write(context, fileName, key, value);
    }

    /** Writes a string. */
    public static void a(Context context, String fileName, String key, String value) {
        write(context, fileName, key, value);
    }

    /** Reads a string; null when none is stored. */
    public static String readString(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    public static String readString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    /** Reads a string; null when none is stored. */
    public static String i(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    /** Reads a string; null when none is stored. */
    public static String a(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    /** Reads a string; null when none is stored. */
    public static String d(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    /** Reads a string, defValue when none is stored. */
    public static String j(Context context, String fileName, String key, String defValue) {
        return readString(context, fileName, key, defValue);
    }

    /** Reads a string, defValue when none is stored. */
    public static String b(Context context, String fileName, String key, String defValue) {
        return readString(context, fileName, key, defValue);
    }

    // ---- booleans ----

    /** Writes a boolean. */
    public static void o(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    /** Writes a boolean. */
    public static void a(Context context, String fileName, String key, boolean value) {
        o(context, fileName, key, value);
    }

    /** Reads a boolean, defValue when none is stored. */
    public static boolean c(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    /** Reads a boolean, defValue when none is stored. */
    public static boolean d(Context context, String fileName, String key, boolean defValue) {
        return c(context, fileName, key, defValue);
    }

    // ---- ints ----

    /** Writes an int. */
    public static void l(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    /** Reads an int, defValue when none is stored. */
    public static int f(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    /** Reads an int, defValue when none is stored. */
    public static int b(Context context, String fileName, String key, int defValue) {
        return f(context, fileName, key, defValue);
    }

    /** Reads an int, 0 when none is stored. */
    public static int b(Context context, String fileName, String key) {
        return f(context, fileName, key, 0);
    }

    /** Reads an int, 0 when none is stored. */
    public static int e(Context context, String fileName, String key) {
        return f(context, fileName, key, 0);
    }

    // ---- longs ----

    /** Writes a long. */
    public static void m(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    /** Reads a long, defValue when none is stored. */
    public static long h(Context context, String fileName, String key, long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    /** Reads a long, 0 when none is stored. */
    public static long g(Context context, String fileName, String key) {
        return h(context, fileName, key, 0L);
    }

    // ---- removal ----

    public static void remove(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).apply();
    }

    /** Removes a key. */
    public static void k(Context context, String fileName, String key) {
        remove(context, fileName, key);
    }
}
