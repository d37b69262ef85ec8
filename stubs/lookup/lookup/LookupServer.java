// Stand-in for the police lookup service, which can't be reached from here. It answers
// GET <path>?vehType=..&vehNumber=.. from stubs/lookup/stolen.csv (type code, plate, model) with
// the JSON that tasks.LookupTask reads, and 200 to the path with no query, as FetchTask asks.
// Start it from the project's root: java stubs/lookup/lookup/LookupServer.java 8080
package lookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public final class LookupServer {
    public static final String PATH = "/E82OpendataWebE/veh/query_veh";
    private static final Path DATA = Path.of("stubs", "lookup", "stolen.csv");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Lookup stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, LookupServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            send(exchange, 200, "{}");
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String type = params.get("vehType");
        String plate = params.get("vehNumber");
        if (type == null || plate == null || !plate.matches("[A-Za-z0-9]+-[A-Za-z0-9]+")) {
            send(exchange, 400, "{\"error\":\"bad vehType or vehNumber\"}");
            return;
        }
        String model = null;
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            String[] fields = line.split(",", 3);
            if (fields.length == 3 && fields[0].trim().equals(type) && fields[1].trim().equalsIgnoreCase(plate)) {
                model = fields[2].trim();
            }
        }
        String status = model != null ? "失竊車輛,請通報警察機關" : "查無資料";
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
        send(exchange, 200, "{\"model\":" + quote(model != null ? model : "")
                + ",\"header\":" + quote("車牌號碼:" + plate + " 車種:" + type)
                + ",\"status\":" + quote(status)
                + ",\"queryTime\":" + quote(time) + "}");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
