package com.garrora.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Part of the replacement API server (a stand-in for the app's object storage; see ApiServer).
 * PUT /oss/&lt;key&gt; keeps the body as a file under the store's folder; GET /oss/&lt;key&gt;
 * serves it back (404 when there is none). Keys may contain folders, e.g. homework/1/a.jpg.
 */
class ObjectStore {

    private final Path root;

    ObjectStore(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** The keys stored under the folder, e.g. "logs". */
    List<String> keys(String folder) throws IOException {
        Path dir = root.resolve(folder).normalize();
        if (!Files.isDirectory(dir) || !dir.startsWith(root)) {
            return new ArrayList<>();
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).map(f -> root.relativize(f).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    /** The stored file of a key, or null when there is none (or the key leaves the store). */
    Path find(String key) {
        Path file = root.resolve(key).normalize();
        return !key.isEmpty() && file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    /** Keeps bytes under a key, as PUT does. */
    void put(String key, byte[] bytes) throws IOException {
        Path file = root.resolve(key).normalize();
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    void handle(HttpExchange exchange, ApiRequest request) throws IOException {
        String key = URLDecoder.decode(request.path.substring("/oss/".length()), "UTF-8");
        Path file = root.resolve(key).normalize();
        if (key.isEmpty() || !file.startsWith(root)) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        if ("PUT".equals(request.method)) {
            Files.createDirectories(file.getParent());
            Files.write(file, request.body);
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(request.method)) {
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            exchange.sendResponseHeaders(405, -1);
        }
    }
}
