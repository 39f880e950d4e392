// Replacement for the weather server (the weather client's hidden base address, reached at server_url):
// GET v9/weather/city?cityId, v9/weather/citylbs?lat&lon&... and huafeng/nowcasting?lat&lon, answered
// from the data folder's weather/<cityId>.json, one file a city:
//   {"lat": "39.90", "lon": "116.40", "weather": {city, realtime, pm25, ...: the value the app reads},
//    "rain": {"banner": "...", "notice": "...", "percent": [{"desc": "...", "percent": 0}]}}
// citylbs and nowcasting take the city nearest to lat/lon; an unknown city, or no city file at all,
// is answered with the envelope's error code, and nowcasting without a position with no rain data.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class WeatherHandler implements HttpHandler {
    public static final String[] PREFIXES = {"/v9/weather/", "/huafeng/"};

    private final StubServer server;

    public WeatherHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String path = ex.getRequestURI().getPath();
        JsonObject city;
        if (path.endsWith("/v9/weather/city")) {
            city = read(q.getOrDefault("cityId", ""));
        } else if (path.endsWith("/v9/weather/citylbs") || path.endsWith("/huafeng/nowcasting")) {
            city = nearest(q.get("lat"), q.get("lon"));
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject envelope = new JsonObject();
        if (path.endsWith("/huafeng/nowcasting")) {
            JsonObject sfc = city != null && city.has("rain") ? city.getAsJsonObject("rain") : noRain();
            JsonObject data = new JsonObject();
            data.add("sfc", sfc);
            JsonObject value = new JsonObject();
            value.addProperty("code", 200);
            value.addProperty("msg", "ok");
            value.add("data", data);
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "ok");
            envelope.add("value", value);
        } else if (city == null || !city.has("weather")) {
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "no weather for this city");
        } else {
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "ok");
            envelope.add("value", city.get("weather"));
        }
        StubServer.sendJson(ex, envelope.toString());
    }

    private Path dir() {
        return server.dataDir.resolve("weather");
    }

    private JsonObject read(String cityId) throws IOException {
        if (!cityId.matches("[0-9A-Za-z_]+")) return null;
        Path file = dir().resolve(cityId + ".json");
        if (!Files.isRegularFile(file)) return null;
        JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private JsonObject nearest(String lat, String lon) throws IOException {
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        if (!Files.isDirectory(dir())) return null;
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir(), "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                JsonObject city = read(name.substring(0, name.length() - ".json".length()));
                if (city == null || !city.has("lat") || !city.has("lon")) continue;
                double d = Math.pow(city.get("lat").getAsDouble() - la, 2) + Math.pow(city.get("lon").getAsDouble() - lo, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = city;
                }
            }
        }
        return best;
    }

    private static JsonObject noRain() {
        JsonObject sfc = new JsonObject();
        sfc.addProperty("banner", "");
        sfc.addProperty("notice", "");
        sfc.add("percent", new com.google.gson.JsonArray());
        return sfc;
    }
}
