// Stands in for the file host serving the manga catalogue and for the manga sites its links name.
// Serves stubs/www on 127.0.0.1; in text files "{{base}}" becomes the base URL and "{{host}}" its
// host:port (for sites whose parser puts its own host before a link: "http://site" + "@{{host}}/...").
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SiteServer {
    private static final Path ROOT = Paths.get("stubs", "www").toAbsolutePath().normalize();
    private static final Map<String, byte[]> PUT = new ConcurrentHashMap<>();
    private static String base;

    private SiteServer() {
    }

    /** Starts the server once per JVM and returns its base URL, e.g. "http://127.0.0.1:41234". */
    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", SiteServer::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return base;
    }

    /** Adds or replaces the body served at path (e.g. "/catalogue.json"), until the JVM ends. */
    public static void put(String path, String body) {
        start();
        PUT.put(path, fill(body));
    }

    private static byte[] fill(String text) {
        return text.replace("{{base}}", base).replace("{{host}}", base.substring("http://".length()))
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = PUT.get(path);
        Path file = ROOT.resolve(path.substring(1)).normalize();
        if (body == null && file.startsWith(ROOT) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            if (!path.endsWith(".png")) {
                body = fill(new String(body, StandardCharsets.UTF_8));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".json") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
