package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the dashboard's wallpapers server, which can't be had here: serves the files of
 * stubs/wallpapers (wallpapers.json and its images) over HTTP on this machine only.
 * Start it from the project's root: java stubs/wallpapers/WallpapersServer.java [port]
 * The port defaults to 8765, the one R.string.json_url names.
 */
public final class WallpapersServer {
    public static final int PORT = 8765;

    private WallpapersServer() {
    }

    public static HttpServer start(int port) throws IOException {
        Path root = Paths.get("stubs", "wallpapers").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Serving stubs/wallpapers on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }
}
