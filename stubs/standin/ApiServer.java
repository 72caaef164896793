/*
 * Stand-in for the app's API servers (the hosts *.example in cn.dordator.shequ.common.URLs), which
 * can't be had here. A small HTTP server on this machine: it answers each request with the file that
 * stands at the request's path in a folder of answers that the run or test hands it, and 404 for the
 * rest. The first path segment is the host that the app asked for, so that
 * GET /community-portal.example/api/x?y=1 is answered from ANSWERS/community-portal.example/api/x.json
 * (or ANSWERS/community-portal.example/api/x, if that file exists). Where one path answers differently
 * by method, ANSWERS/.../api/x.POST.json (named by the request's method) comes first, and where it answers
 * differently by query, ANSWERS/.../api/x?y=1.json (named by the request's query) before that. Nothing is canned here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    private final File answers;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> details = Collections.synchronizedList(new ArrayList<String>());

    /** Starts a server on 127.0.0.1 (port 0: any free port) that answers from the folder answers. */
    public ApiServer(File answers, int port) throws IOException {
        this.answers = answers.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Each request's method and path, in the order they came. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Each request as "METHOD PATH?QUERY", then a line with its body, in the order they came. */
    public List<String> getRequestDetails() {
        synchronized (details) {
            return new ArrayList<>(details);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            details.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + "\n"
                    + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        File file = find(path, query, exchange.getRequestMethod());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String requestKey = exchange.getRequestHeaders().getFirst("X-Wan-Request-Key");
        if (requestKey != null && name.endsWith(".json")) {
            body = secure(exchange, requestKey, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The server's half of the app's secure requests (cn.dordator.shequ.utils.SecurityUtils): a new AES
     * key for this answer goes back RSA-encrypted with the request's public key in X-Wan-Secret-Key, and
     * each "token" of the answer, written in the file as the plain object it stands for
     * ({"access_token": ..., "refresh_token": ...}), is sent as Base64 of a random IV and its AES/CBC text.
     */
    private static String secure(HttpExchange exchange, String requestKey, String json) throws IOException {
        try {
            byte[] aes = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(aes);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(requestKey)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            exchange.getResponseHeaders().set("X-Wan-Secret-Key", Base64.getEncoder().encodeToString(rsa.doFinal(aes)));
            Matcher m = Pattern.compile("(\"token\"\\s*:\\s*)(\\{[^{}]*\\})").matcher(json);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aes, "AES"), new IvParameterSpec(iv));
                byte[] text = cbc.doFinal(m.group(2).getBytes(StandardCharsets.UTF_8));
                byte[] sealed = new byte[iv.length + text.length];
                System.arraycopy(iv, 0, sealed, 0, iv.length);
                System.arraycopy(text, 0, sealed, iv.length, text.length);
                m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + "\"" + Base64.getEncoder().encodeToString(sealed) + "\""));
            }
            m.appendTail(out);
            return out.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("bad X-Wan-Request-Key", e);
        }
    }

    /** The answer file for a request path, query and method, or null where the folder has none. */
    private File find(String path, String query, String method) {
        for (String candidate : new String[]{path + "?" + query + ".json", path + "." + method + ".json", path + ".json", path}) {
            File file = new File(answers, candidate);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** Runs the stand-in by itself: ApiServer ANSWERS_FOLDER [PORT]. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getPort() + " answering from " + server.answers);
    }
}
