// Stand-in for the cabinet portal's push endpoints, which can't be had here: a small HTTP server
// on loopback that queues alerts per phone and hands each out once to a poll.
//   POST /api/push/alerts?phone=P   body: one alert, a JSON object {title, body, url}
//   GET  /api/push/poll?phone=P&device_id=D   answer: a JSON array of P's queued alerts
// Start by hand: java stubs/server/portal/PortalStandIn.java [port]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PortalStandIn {
    public final HttpServer server;
    private final Map<String, List<String>> queues = new HashMap<>();

    public PortalStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/push/alerts", exchange -> {
            queue(phone(exchange), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, 204, "");
        });
        server.createContext("/api/push/poll", exchange -> answer(exchange, 200, take(phone(exchange))));
        server.start();
    }

    /** The address to point the app's portal setting at. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void queue(String phone, String alertJson) {
        queues.computeIfAbsent(phone, key -> new ArrayList<>()).add(alertJson);
    }

    private synchronized String take(String phone) {
        List<String> alerts = queues.remove(phone);
        return "[" + (alerts == null ? "" : String.join(",", alerts)) + "]";
    }

    private static String phone(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("phone=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PortalStandIn portal = new PortalStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in at " + portal.address());
    }
}
