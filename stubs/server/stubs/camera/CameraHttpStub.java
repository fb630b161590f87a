package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a camera's local HTTP API (not the real device): a server on loopback that takes
 * "/?action=command&command=NAME[&value=..]" with Basic auth, as the app sends it on the LAN, and
 * answers through CameraCommands from the settings it keeps.
 */
public class CameraHttpStub {
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** Every command received, oldest first. */
    public final List<String> log = new ArrayList<>();
    private HttpServer server;

    public CameraHttpStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        int status = 200;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the "Basic " prefix is checked, so any user name and password pass, unlike a server
        // that enforces HTTP Basic authentication and compares the credentials it receives.
        if (auth == null || !auth.startsWith("Basic ")) {
            status = 401;
            body = "unauthorized";
        } else if (query == null || !query.startsWith("action=command&command=")) {
            status = 404;
            body = "no such action";
        } else {
            String command = URLDecoder.decode(query.substring("action=command&command=".length()), StandardCharsets.UTF_8);
            synchronized (log) {
                log.add(command);
            }
            body = CameraCommands.answer(settings, command);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
