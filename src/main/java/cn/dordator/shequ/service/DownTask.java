/*
 * Runs as an AsyncTask off the main thread. doInBackground first asks the startup endpoint for the
 * bundle hash and address, then downloads the zip into the cache directory, extracts it under
 * AppContext.unzipDir and deletes the zip. Only then does it store the hash. Because the property
 * is written last, a failure at any earlier step leaves the old hash in place, and the next run
 * tries again. The result is true only when a new bundle was extracted. An unchanged bundle, or a
 * caught IOException or JSONException, gives false.
 */
package cn.dordator.shequ.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新网页包：向启动接口（URLs.COMMON_STARTUP）取 data.zip_hash 与 data.zip_url，包有变化时下载并解压到
 * AppContext.unzipDir/&lt;hash&gt;，完成后记下属性 ZipHash，下次启动即加载新包的 index.html
 */
public class DownTask extends AsyncTask<Void, Void, Boolean> {

    public static final String PROPERTY_ZIP_HASH = "ZipHash";

    private final Context context;

    public DownTask(Context context) {
        // Only the application context is kept, so a task that runs for a long time holds no
        // reference to the caller's Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject data = fetchBundleInfo();
            if (data == null) {
                return false;
            }
            String hash = data.optString("zip_hash");
            String zipUrl = data.optString("zip_url");
            if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(zipUrl)) {
                return false;
            }
            File target = new File(AppContext.unzipDir, hash);
            // The download is skipped only when the stored hash matches and its directory still
            // exists, so a deleted directory with a matching hash is fetched again.
            if (hash.equals(AppContext.getProperty(PROPERTY_ZIP_HASH)) && target.exists()) {
                return false;
            }
            // The zip is named after its hash in the app cache directory, and download overwrites
            // any file left there with the same name.
            File zipFile = new File(context.getCacheDir(), hash + ".zip");
            download(zipUrl, zipFile);
            unzip(zipFile, target);
            zipFile.delete();
            AppContext.setProperty(PROPERTY_ZIP_HASH, hash);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private JSONObject fetchBundleInfo() throws IOException, JSONException {
        HttpURLConnection conn = HttpUtils.openConnection2("GET", URLs.COMMON_STARTUP);
        if (conn == null) {
            return null;
        }
        try {
            HttpUtils.addAppKeyHeader(conn);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(conn.getInputStream(), buffer);
            JSONObject json = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            // A missing code reads as -1, so only an explicit 0 yields the data object. Any other
            // code, or a missing data field, gives null.
            return json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
        } finally {
            conn.disconnect();
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = HttpUtils.openConnection2("GET", url);
        if (conn == null) {
            throw new IOException("网页包地址无效: " + url);
        }
        try {
            // Unlike fetchBundleInfo, which returns null, failures here throw IOException, so
            // doInBackground stops before unzip and before the hash is stored.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("网页包下载失败: " + conn.getResponseCode());
            }
            OutputStream out = new FileOutputStream(file);
            try {
                copy(conn.getInputStream(), out);
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 解压到dir；条目路径跳出dir时整个包作废
     */
    private void unzip(File zipFile, File dir) throws IOException {
        // The trailing separator stops sibling names from passing the prefix test. For dir /a/pkg,
        // an entry ../pkg2/f resolves to /a/pkg2/f, which starts with /a/pkg but not with /a/pkg/.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("网页包条目越界: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created for every file entry because a zip need not hold
                // separate entries for its folders.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zin, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * The loop stops at -1, which on a ZipInputStream marks the end of the current entry, so unzip
     * calls this once per entry. Neither stream is closed here; callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[8192];
        int n;
        while ((n = in.read(bytes)) != -1) {
            out.write(bytes, 0, n);
        }
    }
}
