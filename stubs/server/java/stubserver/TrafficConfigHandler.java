// Replacement for the traffic-control config server that app.config2.ConfigManager fetches from
// (GET <server_url>traffic/config): answers the JSON kept in <data>/traffic/config.json, 404 without one.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TrafficConfigHandler implements HttpHandler {
    private final Path file;

    public TrafficConfigHandler(Path dataDir) {
        this.file = dataDir.resolve("traffic").resolve("config.json");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(file));
    }
}
