/*
 * Sends the app's secured requests and unwraps the per-request AES key the server returns.
 * postSecureRequest queues execute on a shared thread pool and settles a Deferred on the main
 * looper. execute creates a fresh RSA key pair, sends its public half in a header, reads the whole
 * answer, and decrypts the secret-key header with the private half. That private key never leaves
 * the call. Callers then pass SecurityPassResult.secretKey to decryptAes for encrypted fields, and
 * read token claims through parseJwsAs.
 */
package cn.dordator.shequ.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、注册、验证码等安全请求。
 * <p>
 * 协议：每个请求新建一对RSA密钥（2048位），公钥（X.509，Base64）放在请求头 X-Wan-Request-Key 中，
 * 请求体为JSON文本。服务端在应答头 X-Wan-Secret-Key 中给出本次的AES密钥：用该公钥以
 * RSA/ECB/PKCS1Padding加密后Base64。应答中的加密字段（如token）为Base64的
 * 16字节IV加AES/CBC/PKCS5Padding密文，用 {@link #decryptAes(byte[], byte[])} 与
 * {@link SecurityPassResult#secretKey} 解开。
 */
public class SecurityUtils {

    public static final String HEADER_REQUEST_KEY = "X-Wan-Request-Key";
    public static final String HEADER_SECRET_KEY = "X-Wan-Secret-Key";
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final int AES_IV_LENGTH = 16;

    /**
     * The cached pool starts threads on demand, so concurrent requests run side by side instead of
     * queueing behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Both resolve and reject are posted here, so promise callbacks always run on the main thread
     * and may touch views.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 一次安全请求的结果：应答正文，以及服务端给出的本次AES密钥（未给出时为null）
     */
    public static class SecurityPassResult {
        public String response;
        public byte[] secretKey;

        public SecurityPassResult(String response, byte[] secretKey) {
            this.response = response;
            this.secretKey = secretKey;
        }
    }

    /**
     * 在后台发送请求，结果在主线程回调。HTTP 2xx 时以 SecurityPassResult 完成，否则以应答正文
     * （无正文时为错误描述）失败。needToken 为 true 时带上当前登录用户的 access token。
     */
    public static Promise<SecurityPassResult, String, Integer> postSecureRequest(
            final String method, final String path, final String body, final boolean needToken)
            throws JSONException {
        final Deferred<SecurityPassResult, String, Integer> deferred = new DeferredObject<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final SecurityPassResult result = execute(method, path, body, needToken);
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.resolve(result);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // For a non-2xx status the message is the server's body text, so the
                            // caller sees what the server sent. The fixed text only covers
                            // exceptions that carry no message.
                            deferred.reject(e.getMessage() == null ? "网络请求失败" : e.getMessage());
                        }
                    });
                }
            }
        });
        return deferred.promise();
    }

    private static SecurityPassResult execute(String method, String path, String body,
            boolean needToken) throws IOException, GeneralSecurityException {
        // The key pair is local to this call, so the secret-key header can be decrypted only
        // inside the same execute.
        KeyPair requestKey = KeyPairGenerator.getInstance("RSA").genKeyPair();
        HttpURLConnection conn = HttpUtils.openConnection2(method, path);
        if (conn == null) {
            throw new IOException("请求地址无效");
        }
        try {
            HttpUtils.addAppKeyHeader(conn);
            if (needToken) {
                HttpUtils.addAuthHeaderIfLoggedIn(conn);
            }
            conn.setRequestProperty(HEADER_REQUEST_KEY,
                    Base64.encodeToString(requestKey.getPublic().getEncoded(), Base64.NO_WRAP));
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            // HttpURLConnection switches a GET to POST once doOutput is set, so a body is written
            // only for other methods and is otherwise ignored.
            if (body != null && !"GET".equalsIgnoreCase(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                // The stream is closed before getResponseCode, so the request body is complete
                // when the response is read.
                out.close();
            }
            int status = conn.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            // For error statuses getErrorStream may be null, in which case readAll yields "".
            String response = readAll(ok ? conn.getInputStream() : conn.getErrorStream());
            if (!ok) {
                // For example, a 404 with an empty body produces the message 网络请求失败(404).
                throw new IOException(response.length() > 0 ? response : "网络请求失败(" + status + ")");
            }
            byte[] secretKey = null;
            String encryptedKey = conn.getHeaderField(HEADER_SECRET_KEY);
            // A missing or empty header leaves secretKey null, and decryptAes then returns an
            // empty array for every field.
            if (encryptedKey != null && encryptedKey.length() > 0) {
                secretKey = decryptRsa(Base64.decode(encryptedKey, Base64.DEFAULT),
                        requestKey.getPrivate());
            }
            return new SecurityPassResult(response, secretKey);
        } finally {
            // Runs on success and on every thrown exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            // Decoding happens only after all bytes are buffered, so a multi-byte UTF-8 character
            // split across two reads stays intact.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static byte[] decryptRsa(byte[] data, PrivateKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * 解开服务端用本次AES密钥加密的数据（前16字节为IV）。数据或密钥无效时返回空数组，
     * 调用方随后的JSON解析会失败并按解析错误处理。
     */
    public static byte[] decryptAes(byte[] data, byte[] secretKey) {
        // Data of exactly 16 bytes holds only an IV and yields an empty array. With 48 bytes,
        // bytes 0–15 are the IV and the remaining 32 are ciphertext.
        if (data == null || secretKey == null || data.length <= AES_IV_LENGTH) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, AES_IV_LENGTH)));
            return cipher.doFinal(data, AES_IV_LENGTH, data.length - AES_IV_LENGTH);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * 把URL安全的Base64（-、_）换回标准字母表（+、/），不补=
     */
    public static String fromUrlSafeBase64(String text) {
        // For example, "a-b_c" becomes "a+b/c". Length and padding are left as they are.
        return text.replace('-', '+').replace('_', '/');
    }

    /**
     * 读出JWS（header.payload.signature）的payload，不校验签名。type 为 JSONObject。
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJwsAs(String jws, Class<T> type) throws JSONException {
        if (jws == null) {
            throw new JSONException("token为空");
        }
        // The signature segment is never read, so a two-part string such as "h.p" is accepted as
        // well.
        String[] parts = jws.split("\\.");
        if (parts.length < 2) {
            throw new JSONException("token格式错误");
        }
        String payload;
        try {
            payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING
                    | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new JSONException("token格式错误");
        }
        // JSONObject is the only supported target type; any other class is rejected.
        if (type == JSONObject.class) {
            return (T) new JSONObject(payload);
        }
        throw new JSONException("不支持的类型 " + type.getName());
    }
}
