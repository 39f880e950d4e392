// Replacement for the analytics SDK's hosts (register, settings, A/B, activation, event send): every
// request is kept (decoded from gzip when it is) under the data folder's analytics/ for the run or test
// to read; register hands out the next id; settings and A/B answer the
// JSON the data folder holds (analytics/settings.json, analytics/ab.json, else an empty object).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

public final class AnalyticsEndpoint implements HttpHandler {
    private final StubServer server;
    private final AtomicLong nextId = new AtomicLong(1000);
    private final AtomicLong received = new AtomicLong();

    public AnalyticsEndpoint(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String kind = ex.getRequestURI().getPath().replaceFirst("^/applog/", "");
        byte[] body = decode(StubServer.body(ex));
        Path dir = server.dataDir.resolve("analytics");
        Files.createDirectories(dir);
        String name = String.format("%04d-%s.txt", received.incrementAndGet(), kind);
        String record = ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + new String(body, StandardCharsets.UTF_8);
        Files.write(dir.resolve(name), record.getBytes(StandardCharsets.UTF_8));
        String reply;
        switch (kind) {
            case "register":
                // the SDK's id keys are hidden (empty): the new id answers under that key
                reply = "{\"\":\"" + nextId.incrementAndGet() + "\"}";
                break;
            case "settings":
            case "ab":
                Path file = dir.resolve(kind + ".json");
                reply = Files.exists(file) ? Files.readString(file) : "{}";
                break;
            default:
                reply = "{}";
        }
        StubServer.sendJson(ex, reply);
    }

    private static byte[] decode(byte[] body) throws IOException {
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                return in.readAllBytes();
            }
        }
        return body;
    }
}
