// Stand-in for the game's server: serves the files under stubs/server (config.json and
// native/lang.json) over HTTP on 127.0.0.1 at a free port. put() replaces one path's body.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request is answered from the bodies set by put first, then from the file under root, else
 * with a 404 and no body; url reports the port the system picked.
 */
public class GameServer {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();

    public GameServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(root, path);
                byte[] body = bodies.containsKey(path) ? bodies.get(path)
                        : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }
}
