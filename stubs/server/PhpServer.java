/*
 * Serves one script path from memory: start binds a free loopback port and routes requests to
 * handle, which decodes the raw query into a map (pairs without '=' or with an empty key are
 * dropped, and a repeated key keeps its last value) and passes it with the method to answer. Only
 * PUT requests reach the tasks, and reply builds the JSON text by concatenation.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pack's PHP server script (4lfrewREcro.php), on a loopback port. It keeps the
 * registered users and the recorded purchases in memory and answers as the script does:
 * {"response":[{"result":"1" or "0","message":"..."}]}.
 * task=registerg stores fullname under email (no email: "0"); task=purchase records orderid with
 * email, app and amount (no or an already recorded orderid: "0"); any other task: "0".
 */
public final class PhpServer {

    public static final String SCRIPT = "/4lfrewREcro.php";

    private final HttpServer server;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();

    private PhpServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port. */
    public static PhpServer start() throws IOException {
        PhpServer php = new PhpServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        php.server.createContext(SCRIPT, php::handle);
        php.server.start();
        return php;
    }

    /** What the app's base-URL setting (vibion.base_url) should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The recorded order: "email app amount", or null. */
    public String order(String orderId) {
        return orders.get(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = answer(exchange.getRequestMethod(), query);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, Map<String, String> query) {
        String task = method.equals("PUT") ? query.getOrDefault("task", "") : "";
        if (task.equals("registerg")) {
            String email = query.getOrDefault("email", "");
            if (email.isEmpty()) {
                return reply("0", "email missing");
            }
            users.put(email, query.getOrDefault("fullname", ""));
            return reply("1", "registered " + email);
        }
        if (task.equals("purchase")) {
            String order = query.getOrDefault("orderid", "");
            if (order.isEmpty() || orders.putIfAbsent(order, query.getOrDefault("email", "") + " "
                    + query.getOrDefault("app", "") + " " + query.getOrDefault("amount", "")) != null) {
                return reply("0", "order refused");
            }
            return reply("1", "order recorded");
        }
        return reply("0", "unknown task");
    }

    private static String reply(String result, String message) {
        return "{\"response\":[{\"result\":\"" + result + "\",\"message\":\"" + message + "\"}]}";
    }
}
