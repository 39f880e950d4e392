// Replacement for the app backend's settings endpoint (GET /getSetting2 of app.setting.SettingApi): answers
// the settings kept in the data folder (setting.json: lateVer, text) that a run or a test put there,
// else 404, which the app treats as a failed refresh.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SettingServer implements HttpHandler {
    public static final String PATH = "/getSetting2";

    private final StubServer server;

    public SettingServer(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Path file = server.dataDir.resolve("setting.json");
        if (Files.isRegularFile(file)) {
            StubServer.send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(file));
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }
}
