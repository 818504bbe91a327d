/*
 * Stand-in for the maker's ad web service, which is not rebuilt: a small HTTP server from the JDK
 * alone. GET /serviceads?type=T answers a JSON array of made-up promoted apps of type T ("1" for
 * the home screen, "2" for More Apps, none for any other), and GET /icon/N.png a solid square
 * icon in the app's own colour.
 * Start it alone with: java stubs/server/serviceads/ServiceAdServer.java [port] (8089 by default).
 */
package serviceads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public class ServiceAdServer {
    private static final String[][] APPS = {
            {"1", "Neon Clock", "com.example.neonclock"},
            {"1", "Ocean Waves", "com.example.oceanwaves"},
            {"1", "Star Field", "com.example.starfield"},
            {"1", "Rain Drops", "com.example.raindrops"},
            {"2", "Digital Clock", "com.example.digitalclock"},
            {"2", "Autumn Leaves", "com.example.autumnleaves"},
            {"2", "City Lights", "com.example.citylights"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/serviceads", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String type = query != null && query.startsWith("type=") ? query.substring(5) : "";
            StringBuilder json = new StringBuilder("[");
            for (int i = 0; i < APPS.length; i++) {
                if (!APPS[i][0].equals(type)) continue;
                if (json.length() > 1) json.append(',');
                json.append(String.format("{\"name\":\"%s\",\"package\":\"%s\",\"icon\":\"http://localhost:%d/icon/%d.png\"}",
                        APPS[i][1], APPS[i][2], port, i));
            }
            send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icon/".length());
            int index;
            try {
                index = Integer.parseInt(name.replace(".png", ""));
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= APPS.length) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            BufferedImage icon = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(index / (float) APPS.length, 0.7f, 0.9f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) icon.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Service ads stand-in on http://localhost:" + port + "/serviceads?type=");
    }
}
