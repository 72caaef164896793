/*
 * Stand-in for the app's API servers (the hosts *.example in cn.dordator.shequ.common.URLs), which
 * can't be had here. A small HTTP server on this machine: it answers each request with the file that
 * stands at the request's path in a folder of answers that the run or test hands it, and 404 for the
 * rest. The first path segment is the host that the app asked for, so that
 * GET /community-portal.example/api/x?y=1 is answered from ANSWERS/community-portal.example/api/x.json
 * (or ANSWERS/community-portal.example/api/x, if that file exists). Nothing is canned here.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiServer {

    private final File answers;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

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

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        File file = find(path);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer file for a request path, or null where the folder has none. */
    private File find(String path) {
        for (String candidate : new String[]{path + ".json", path}) {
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
