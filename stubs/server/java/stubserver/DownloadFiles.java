// Replacement for the file hosts that the download engine, the media preloader and the ad SDK's
// net client fetch from: serves the files a test or a run puts under <data>/download/ (HEAD, GET,
// byte ranges) and answers /download/echo with what the request carried.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadFiles implements HttpHandler {
    public static final String PREFIX = "/download/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** Every request line seen, "METHOD path range", for tests to check. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Path dir;

    public DownloadFiles(Path dataDir) {
        this.dir = dataDir.resolve("download");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length());
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + name + " " + range);
        if (name.equals("echo")) {
            echo(ex);
            return;
        }
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(file);
        int start = 0;
        int end = all.length - 1;
        int code = 200;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            if (!m.group(1).isEmpty()) start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
            if (m.group(1).isEmpty() && !m.group(2).isEmpty()) {
                start = Math.max(0, all.length - Integer.parseInt(m.group(2)));
                end = all.length - 1;
            }
            if (start > end || start >= all.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                StubServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        }
        int length = end - start + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(all)) + "\"");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(all, start, length);
        }
    }

    private void echo(HttpExchange ex) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        String body = new String(StubServer.body(ex), StandardCharsets.UTF_8);
        StringBuilder json = new StringBuilder("{\"method\":\"").append(ex.getRequestMethod()).append("\",\"query\":{");
        boolean first = true;
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!first) json.append(',');
            first = false;
            json.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        json.append("},\"body\":").append(body.isEmpty() ? "null" : quote(body)).append('}');
        StubServer.sendJson(ex, json.toString());
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
