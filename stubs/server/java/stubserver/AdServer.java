// Replacement for the ad layer's ad server (the hidden host of ads.AdApi, reached at server_url +
// "pocket/"). Ads are not served here: ad/info always answers "no ad". medium/config answers the
// medium's config from the data folder (pocket/medium_config.json: ad_source, ad, launch_interval_time)
// when a run or a test put one there. The reports (exposure, click, error, play complete) are taken and
// kept in the request log. Answers use the envelope the ad layer reads: code (1 = success), message, data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer implements HttpHandler {
    public static final String PREFIX = "/pocket/";

    /** Every request served, as "path?param=value&...", oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private final StubServer server;

    public AdServer(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> params = StubServer.query(ex);
        StringBuilder line = new StringBuilder(path);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            line.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        requests.add(line.toString());
        switch (path) {
            case "medium/config": {
                Path file = server.dataDir.resolve("pocket/medium_config.json");
                if (Files.isRegularFile(file)) {
                    String config = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    StubServer.sendJson(ex, "{\"code\":1,\"message\":\"ok\",\"data\":" + config + "}");
                } else {
                    StubServer.sendJson(ex, "{\"code\":0,\"message\":\"no config\",\"data\":null}");
                }
                break;
            }
            case "ad/info":
                StubServer.sendJson(ex, "{\"code\":0,\"message\":\"no ad\",\"data\":null}");
                break;
            case "ad/exposure":
            case "ad/click":
            case "ad/error_report":
            case "ad/full_screen_video_play_complete":
            case "ad/reward_video_play_complete":
                StubServer.sendJson(ex, "{\"code\":1,\"message\":\"ok\",\"data\":null}");
                break;
            default:
                StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }
}
