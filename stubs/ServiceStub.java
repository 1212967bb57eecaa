/*
 * Stand-in for the two servers that the game calls by fixed host names, served as one HTTP proxy on
 * 127.0.0.1; the emulator reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * - online.emome.net/membersvc/AuthCS, the carrier's subscriber lookup (a sign-in service): a plain
 *   stand-in that answers <subno>the subscriber number it was started with</subno>.
 * - api.example/cht/record_data/record_api.php, the record API: keeps each upload and answers "1",
 *   or "0" when the serial is missing or not 8 to 10 letters and digits.
 * Any other address is answered 404.
 *
 * Usage: java stubs/ServiceStub.java [port, default 8089] [subscriber number, default 0912345678*]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

public class ServiceStub {

    /** The query of every upload that the record API took. */
    public final List<String> uploads = new Vector<>();

    private final HttpServer server;
    private final String subscriberNo;

    public ServiceStub(int port, String subscriberNo) throws IOException {
        this.subscriberNo = subscriberNo;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String address = host + uri.getPath();
        String query = uri.getRawQuery();
        if (address.equals("online.emome.net/membersvc/AuthCS")) {
            reply(exchange, 200, "<subno>" + subscriberNo + "</subno>");
        } else if (address.equals("api.example/cht/record_data/record_api.php")) {
            String serial = parameter(query, "serial");
            if (serial != null && serial.matches("[A-Za-z0-9]{8,10}")) {
                uploads.add(query);
                reply(exchange, 200, "1");
            } else {
                reply(exchange, 200, "0");
            }
        } else {
            reply(exchange, 404, "not found");
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ServiceStub stub = new ServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "0912345678*");
        System.out.println("Service stand-in on 127.0.0.1:" + stub.port());
    }
}
