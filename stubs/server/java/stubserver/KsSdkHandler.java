// Replacement for the KS ad SDK's config endpoint (POST ks/config): answers the SDK config JSON kept in the
// data folder (ks/config.json), or 404 while there is none.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class KsSdkHandler implements HttpHandler {
    private final Path dataDir;

    public KsSdkHandler(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StubServer.body(ex);
        Path config = dataDir.resolve("ks").resolve("config.json");
        if (!Files.exists(config)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(config));
    }
}
