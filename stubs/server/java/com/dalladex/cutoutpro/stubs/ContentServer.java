// Stand-in for the app's content server (the 203.0.113.x addresses in the code): the JVM settings
// http.proxyHost/http.proxyPort send every app request here, and it answers with the file of the same
// URL path under stubs/server/files, whatever the host. Tests may replace or fail single paths.
package com.dalladex.cutoutpro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
    private static ContentServer running;
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of http.proxyPort, or returns the one already running. */
    public static synchronized ContentServer start() {
        if (running == null) {
            try {
                running = new ContentServer(Integer.parseInt(System.getProperty("http.proxyPort", "18089")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (ContentServer.class) {
            server.stop(0);
            if (running == this) running = null;
        }
    }

    /** Answers the URL path (e.g. "/cutoutpro/cutoffTrendy.json") with this body instead of its file. */
    public void serve(String path, byte[] body) {
        failing.remove(key(path));
        bodies.put(key(path), body);
    }

    /** Answers the URL path with 404. */
    public void fail(String path) {
        bodies.remove(key(path));
        failing.add(key(path));
    }

    /** Back to serving the files. */
    public void reset() {
        bodies.clear();
        failing.clear();
    }

    private static String key(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = bodies.get(path);
        File file = new File("stubs/server/files", path);
        if (body == null && !failing.contains(path) && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
