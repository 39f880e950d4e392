// Replacement for the KS ad SDK's endpoints: POST ks/config answers the SDK config JSON kept in the data
// folder (ks/config.json); GET ks/plugin/<file> serves a sodler plugin file from ks/plugin/. 404 when absent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class KsSdkHandler implements HttpHandler {
    public static final String PREFIX = "/ks/";
    private final Path dataDir;

    public KsSdkHandler(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StubServer.body(ex);
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        Path ks = dataDir.resolve("ks").normalize();
        Path file = path.equals("config") ? ks.resolve("config.json")
                : path.startsWith("plugin/") ? ks.resolve(path).normalize() : null;
        if (file == null || !file.startsWith(ks) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = path.equals("config") ? "application/json; charset=utf-8" : "application/octet-stream";
        StubServer.send(ex, 200, type, Files.readAllBytes(file));
    }
}
