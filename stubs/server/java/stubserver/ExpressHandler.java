// Replacement for the courier tracking page that ExpressActivity shows (its address is hidden):
// GET express?com=<courier code>&nu=<number> answers an HTML page with the parcel's steps, one
// <li><time>…</time><p>…</p></li> each, from the data folder's express/<code>/<number>.txt (one step a
// line: time, a tab, the detail; newest first). 404 when the parcel has no record.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class ExpressHandler implements HttpHandler {
    public static final String PATH = "/express";
    private final Path dataDir;

    public ExpressHandler(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String code = q.getOrDefault("com", ""), number = q.getOrDefault("nu", "");
        Path root = dataDir.resolve("express").normalize();
        Path file = root.resolve(code).resolve(number + ".txt").normalize();
        if (code.isEmpty() || number.isEmpty() || !file.startsWith(root) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/html; charset=utf-8", "<html><body><p>No record</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(code + " " + number)).append("</title></head><body><h1>")
                .append(escape(code + " " + number)).append("</h1><ul>");
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (tab < 0) continue;
            page.append("<li><time>").append(escape(line.substring(0, tab))).append("</time><p>")
                    .append(escape(line.substring(tab + 1))).append("</p></li>");
        }
        page.append("</ul></body></html>");
        StubServer.send(ex, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
