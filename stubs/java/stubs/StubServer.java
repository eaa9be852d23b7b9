/*
 * Stand-in for the app's server, which is not rebuilt here (the real one places the calls): a
 * small HTTP server on this machine that answers every path, for any method, with the file of that
 * path under the folder it is given, and 404 where there is none. It prints each request and keeps
 * it for the tests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> form;
        public final String userAgent;

        Request(String method, String path, String query, Map<String, String> form, String userAgent) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.userAgent = userAgent;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " form=" + form
                    + " User-Agent: " + userAgent;
        }
    }

    private final Path root;
    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts serving root on a free port of the loopback address. */
    public StubServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String field : body.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(field.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), form,
                exchange.getRequestHeaders().getFirst("User-Agent"));
        requests.add(request);
        System.out.println("stub server: " + request);

        Path file = root.resolve(request.path.substring(1));
        if (Files.isRegularFile(file)) {
            byte[] content = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** The value for the cmb.api.server setting that points the app here. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> requests() {
        return requests;
    }
}
