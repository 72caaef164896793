/*
 * Prepares HttpURLConnection requests. openConnection2 expands a relative address through URLs,
 * then sets the method, a 30-second connect timeout and the User-Agent. Separate helpers add the
 * app key and, when a valid token exists, the access token; openConnection2 adds neither.
 * buildUserAgent assembles the agent text once from package, system, device and screen data and
 * keeps it in cachedUserAgent for later calls.
 */
package cn.dordator.shequ.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.bean.UserToken;
import cn.dordator.shequ.common.URLs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {
    /**
     * Stays null or empty until buildUserAgent succeeds. A failed build leaves it unset, so the
     * next call tries again.
     */
    public static String cachedUserAgent = null;

    public static void addAppKeyHeader(HttpURLConnection conn) {
        // setRequestProperty replaces any earlier value of this header.
        conn.setRequestProperty("x-wan-app-key", "YOUR_APP_KEY");
    }

    public static void addAuthHeaderIfLoggedIn(HttpURLConnection conn) {
        // No header is added when getValidToken returns null.
        UserToken token = UserToken.getValidToken();
        if (token != null) {
            addAccessTokenHeader(conn, token);
        }
    }

    public static void addUserAgentHeader(HttpURLConnection conn) {
        String userAgent = buildUserAgent();
        // An empty agent, from a failed build, sends no User-Agent header.
        if (!TextUtils.isEmpty(userAgent)) {
            conn.addRequestProperty("User-Agent", userAgent);
        }
    }

    public static void addAccessTokenHeader(HttpURLConnection conn, UserToken token) {
        // The header value is whatever UserToken.toString returns.
        conn.addRequestProperty("X-Wan-Access-Token", token.toString());
    }

    /**
     * 格式 项目英文名称/包名/版本名_版本号/Android(操作系统版本名|操作系统版本号|手机型号)/设备号(设备号|标识)/屏幕宽x高@dpi
     */
    @SuppressLint("MissingPermission")
    public static String buildUserAgent() {
        // The text is built only when the cache is null or empty. After that every call returns
        // the cached text, so later changes such as screen size are not reflected.
        if ((cachedUserAgent == null || "".equalsIgnoreCase(cachedUserAgent))) {
            AppContext appContext = AppContext.getAppContext();
            PackageInfo packageInfo;
            DisplayMetrics dm = new DisplayMetrics();
            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Returns "" without caching when the package lookup fails.
                return "";
            }
            WindowManager wm = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            String deviceId_2 = AppContext.getAppContext().getDeviceId_2();
            String imei = "";
            // The last part of the device segment is empty when Utils.isFirstEnterApp reports a
            // first entry, and a fixed digit string otherwise.
            if (Utils.isFirstEnterApp(appContext)) {
                imei = "";
            } else {
                imei = "0000000000000000";
            }
            // For example, 1080x1920@480.
            String screenStr = dm.widthPixels + "x" + dm.heightPixels + "@"
                    + dm.densityDpi;
            StringBuilder ua = new StringBuilder();
            ua.append(appContext.getNameEn());
            ua.append("/" + appContext.getPackageName());
            ua.append("/" + packageInfo.versionName + "_"
                    + packageInfo.versionCode);// app版本信息
            ua.append("/Android(" + Build.VERSION.RELEASE + "|"
                    + Build.VERSION.SDK_INT + "|" + Build.MODEL + ")");// android版本号
            ua.append("/" + appContext.getDeviceId_2() + "(" + deviceId_2 + "|"
                    + imei + ")");// 设备号
            ua.append("/" + screenStr);// 设备屏幕尺寸

            cachedUserAgent = ua.toString();
        }
        return cachedUserAgent;
    }


    /**
     * 打开连接，相对地址会补全为完整地址
     *
     * @param method 请求方法
     * @param urlStr 地址
     * @param params 地址参数
     * @return 连接，地址无效时为null
     * @throws IOException
     */
    public static HttpURLConnection openConnection2(String method, String urlStr, String... params) throws IOException {
        // Any address starting with "http", including "https", is used as given. Others go through
        // URLs.getSqv2FormatUrl, which receives params only when some are given.
        if (!urlStr.startsWith("http")) {
            if (params.length == 0) {
                // 不需传参数
                urlStr = URLs.getSqv2FormatUrl(urlStr);
            } else {
                urlStr = URLs.getSqv2FormatUrl(urlStr, params);
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(30 * 1000);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed address returns null instead of throwing, so callers must check for
            // null. Other IOExceptions from openConnection or setRequestMethod propagate.
            return null;
        }
        conn.setRequestMethod(method);
        addUserAgentHeader(conn);
        // The connection is not yet connected, so headers can still be added before use.
        return conn;
    }


}
