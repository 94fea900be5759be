// Stand-in for the game SDK's ad server: an HTTP server on a free loopback port. GET /ads answers
// with the placement's entry of ads.json (its first `count` units, "{base}" replaced by this
// server's URL), /img/NAME serves a file of this folder, and any other path is a ping, answered
// 204. Every request's path and query is recorded.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static final Path FOLDER = Paths.get("stubs", "adserver");

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * The path and query of each request so far, in order.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        byte[] body = new byte[0];
        int code = 204;
        try {
            if (path.equals("/ads")) {
                body = answer(parse(query)).getBytes(StandardCharsets.UTF_8);
                code = 200;
            } else if (path.startsWith("/img/")) {
                Path file = FOLDER.resolve(path.substring(5)).normalize();
                code = file.startsWith(FOLDER) && Files.isRegularFile(file) ? 200 : 404;
                body = code == 200 ? Files.readAllBytes(file) : body;
            }
        } catch (Exception e) {
            code = 500;
        }
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> params) throws Exception {
        String data = new String(Files.readAllBytes(FOLDER.resolve("ads.json")), StandardCharsets.UTF_8);
        JSONObject placement = new JSONObject(data.replace("{base}", getUrl())).getJSONObject(params.get("placement"));
        JSONArray units = placement.optJSONArray("units");
        JSONArray first = new JSONArray();
        for (int i = 0; units != null && i < units.length() && i < Integer.parseInt(params.get("count")); i++) {
            first.put(units.get(i));
        }
        return placement.put("units", first).toString();
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return params;
    }
}
