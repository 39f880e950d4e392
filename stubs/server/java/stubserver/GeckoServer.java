// Replacement for the TT SDK's offline-package CDN (the hosts of the geckox packages are hidden):
// GET /gecko/<name> answers the file gecko/<name> of the data folder, 404 when a test put none there.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GeckoServer implements HttpHandler {
    public static final String PREFIX = "/gecko/";

    private final StubServer server;

    public GeckoServer(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length());
        Path root = server.dataDir.resolve("gecko").normalize();
        Path file = root.resolve(name).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }
}
