// Replacement servers for the hosts that the app's code hides (app backend, weather, news and feed
// sources, express tracking page, ad server, SDK endpoints): one JDK HttpServer on loopback.
// Each part's handler serves from its own data under the data folder that a run or a test fills.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** The port that res/values/server.xml (server_url) points the app at. */
    public static final int PORT = Integer.getInteger("stub.port", 18080);

    private static StubServer running;

    public final Path dataDir;
    private final HttpServer http;
    /** The download part's file host (see DownloadFiles). */
    public DownloadFiles downloadFiles;
    /** The app backend's users, sessions and orders (see AccountServer). */
    public final AccountServer account = new AccountServer(this);

    private StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        registerAll();
        http.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start(Path dataDir) throws IOException {
        if (running == null) {
            Files.createDirectories(dataDir);
            running = new StubServer(dataDir);
        }
        return running;
    }

    public static synchronized StubServer get() throws IOException {
        return start(Paths.get(System.getProperty("stub.data", "target/stub-data")));
    }

    /** Each part registers its handlers here, one line each. */
    private void registerAll() {
        register(KsSdkHandler.PREFIX, new KsSdkHandler(dataDir));
        register(AdServer.PREFIX, new AdServer(this));
        register(GeckoServer.PREFIX, new GeckoServer(this));
        for (String prefix : WeatherHandler.PREFIXES) register(prefix, new WeatherHandler(this));
        register("/traffic/config", new TrafficConfigHandler(dataDir));
        register(SettingServer.PATH, new SettingServer(this));
        for (String path : AccountServer.PATHS) register(path, account);
        register(DownloadFiles.PREFIX, downloadFiles = new DownloadFiles(dataDir));
        register(ExpressHandler.PATH, new ExpressHandler(dataDir));
        for (String prefix : NewsHandler.PREFIXES) register(prefix, new NewsHandler(dataDir));
    }

    public void register(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, handler);
    }

    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        addPairs(out, q);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addPairs(out, new String(body(ex), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void addPairs(Map<String, String> out, String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
