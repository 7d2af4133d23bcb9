// Stand-in for a mod update service: answers Glazed Menu's update check from the release data it is given.
package standin.updates;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A small HTTP server on 127.0.0.1 at a free port. {@code GET /latest?mods=a,b} answers a JSON object
 * with the latest release version of each asked mod it holds, e.g. {@code {"a": "1.2.0"}}.
 *
 * <p>From a shell: {@code java -cp ... standin.updates.UpdateServer releases.json} with the file holding
 * {@code {"modid": "version", ...}}; it prints its address, for {@code -Dglazedmenu.updateService=}.</p>
 */
public final class UpdateServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> releases = new ConcurrentHashMap<>();

    private UpdateServer(Map<String, String> releases) throws IOException {
        this.releases.putAll(releases);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/latest", this::latest);
        this.server.start();
    }

    /** Starts a server holding these releases (mod id to latest version). */
    public static UpdateServer start(Map<String, String> releases) throws IOException {
        return new UpdateServer(releases);
    }

    /** The address to set as {@code glazedmenu.updateService}. */
    public String address() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    /** Holds a new latest release for the mod. */
    public void release(String modId, String version) {
        this.releases.put(modId, version);
    }

    private void latest(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> answer = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (!"GET".equals(exchange.getRequestMethod()) || query == null || !query.startsWith("mods=")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            for (String id : URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8).split(",")) {
                String version = this.releases.get(id);
                if (version != null) answer.put(id, version);
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        this.server.stop(0);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length != 1) {
            System.err.println("Usage: UpdateServer <releases.json>   ({\"modid\": \"version\", ...})");
            System.exit(2);
        }
        JsonObject file = JsonParser.parseString(Files.readString(Path.of(args[0]))).getAsJsonObject();
        Map<String, String> releases = new LinkedHashMap<>();
        file.entrySet().forEach(entry -> releases.put(entry.getKey(), entry.getValue().getAsString()));
        UpdateServer server = start(releases);
        System.out.println(server.address());
        new CountDownLatch(1).await();
    }
}
