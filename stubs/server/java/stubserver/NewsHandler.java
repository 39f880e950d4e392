// Replacement for the hot-list sources and the user feed page whose addresses the news code hides
// (reached at server_url + news/<source>, the feed at a profile address the user enters, here
// server_url + feed/<user>). Each page is made from the data folder's list of that source, in the shape
// that source type is read in:
//   news/<source>.json  [{"title", "subtitle", "link", "label", "hot", "image", "id"}, ...]
//                       (news/888.json: the medal table's rows as they are sent)
//   feed/<user>.json    {"name", "avatar", "items": [{"text", "time", "link", "likes", "comments",
//                        "reposts", "images": [...]}, ...]}
// Sources 0 and 1 answer an HTML table, 3 and 4 HTML with one element a row by class, 7 an HTML page
// with the list as embedded JSON, 2, 5, 6 and 888 their JSON lists, "daily" the daily JSON (each story's
// url is news/story/<id>, a page with the story's image); a feed page carries its items as escaped HTML
// inside a script. 404 when the source has no list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NewsHandler implements HttpHandler {
    public static final String[] PREFIXES = {"/news/", "/feed/"};

    private final Path dataDir;

    public NewsHandler(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        boolean feed = path[0].equals("feed");
        boolean story = !feed && path.length == 3 && path[1].equals("story");
        Path root = dataDir.resolve(path[0]).normalize();
        Path file = root.resolve((story ? "daily" : path.length > 1 ? path[1] : "") + ".json").normalize();
        if (path.length < 2 || !file.startsWith(root) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonElement data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        if (feed) {
            html(ex, feedPage(data.getAsJsonObject()));
            return;
        }
        JsonArray items = data.getAsJsonArray();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/news/story/";
        if (story) {
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "id").equals(path[2])) {
                    html(ex, "<html><body><div class=\"story-head\"><img src=\"" + esc(str(item, "image"))
                            + "\"></div><div class=\"story-content\">" + esc(str(item, "subtitle")) + "</div></body></html>");
                    return;
                }
            }
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        switch (path[1]) {
            case "0": case "1": html(ex, table(items)); break;
            case "3": case "4": html(ex, byClass(items)); break;
            case "7": html(ex, embedded(items)); break;
            case "daily": StubServer.sendJson(ex, daily(items, base).toString()); break;
            default: StubServer.sendJson(ex, jsonList(path[1], items).toString());
        }
    }

    /** A table: a header row, then per item rank | text, link, text, count | label. */
    private static String table(JsonArray items) {
        StringBuilder b = new StringBuilder("<html><body><table><tr><th>#</th><th>title</th><th>label</th></tr>");
        int rank = 1;
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            b.append("<tr><td>").append(rank++).append("</td><td> <a href=\"").append(esc(str(i, "link"))).append("\">")
                    .append(esc(str(i, "title"))).append("</a> <span>").append(esc(str(i, "hot")))
                    .append("</span></td><td>").append(esc(str(i, "label"))).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** One element a row, its title, subtitle, heat and label as children found by class. */
    private static String byClass(JsonArray items) {
        StringBuilder b = new StringBuilder("<html><body>");
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            b.append("<div class=\"hot-item\"><a class=\"hot-title\" href=\"").append(esc(str(i, "link"))).append("\">")
                    .append(esc(str(i, "title"))).append("</a><p class=\"hot-subtitle\">").append(esc(str(i, "subtitle")))
                    .append("</p><span class=\"hot-value\">").append(esc(str(i, "hot"))).append("</span><span class=\"hot-label\">")
                    .append(esc(str(i, "label"))).append("</span></div>");
        }
        return b.append("</body></html>").toString();
    }

    /** The list as JSON inside a script: state.hot.list[].target{title{text}, excerpt{text}, link{url}}. */
    private static String embedded(JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject(), target = new JsonObject(), entry = new JsonObject();
            target.add("title", text("text", str(i, "title")));
            target.add("excerpt", text("text", str(i, "subtitle")));
            target.add("link", text("url", str(i, "link")));
            entry.add("target", target);
            list.add(entry);
        }
        JsonObject hot = new JsonObject(), state = new JsonObject(), root = new JsonObject();
        hot.add("list", list);
        state.add("hot", hot);
        root.add("state", state);
        return "<html><head><script id=\"initial-data\" type=\"application/json\">" + root.toString().replace("</", "<\\/")
                + "</script></head><body></body></html>";
    }

    /** The JSON list of one source type. */
    private static JsonObject jsonList(String source, JsonArray items) {
        JsonArray list = new JsonArray();
        JsonObject out = new JsonObject();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject(), row = new JsonObject();
            switch (source) {
                case "2": row.addProperty("show_name", str(i, "title")); row.addProperty("keyword", str(i, "link")); break;
                case "5":
                    row.addProperty("word", str(i, "title")); row.addProperty("group_id", str(i, "link"));
                    row.addProperty("hot_value", num(i, "hot")); row.addProperty("label", num(i, "label")); break;
                case "6":
                    row.addProperty("title", str(i, "title")); row.addProperty("hotValue", str(i, "hot"));
                    row.addProperty("clusterId", str(i, "link")); row.addProperty("label", str(i, "label")); break;
                default: row = i; // the medal table's rows: rank, countryname, countryid, gold, silver, bronze, count
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        switch (source) {
            case "2":
                JsonObject inner = new JsonObject(), page = new JsonObject();
                inner.add("list", list);
                page.add("data", inner);
                JsonArray pages = new JsonArray();
                pages.add(page);
                out.addProperty("code", 0);
                out.add("data", pages);
                return out;
            case "5": data.add("word_list", list); break;
            case "6": out.addProperty("status", "success"); out.add("data", list); return out;
            default: data.add("medalsList", list);
        }
        out.add("data", data);
        return out;
    }

    /** The daily list: the first three items are the top stories, all of them the stories. */
    private static JsonObject daily(JsonArray items, String storyBase) {
        JsonArray top = new JsonArray(), stories = new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject(), s = new JsonObject();
            s.addProperty("title", str(i, "title"));
            s.addProperty("hint", str(i, "subtitle"));
            s.addProperty("url", storyBase + str(i, "id"));
            s.addProperty("id", num(i, "id"));
            if (top.size() < 3) {
                JsonObject t = s.deepCopy();
                t.addProperty("image", str(i, "image"));
                top.add(t);
            }
            JsonArray images = new JsonArray();
            if (!str(i, "image").isEmpty()) images.add(str(i, "image"));
            s.add("images", images);
            stories.add(s);
        }
        JsonObject out = new JsonObject();
        out.addProperty("date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        out.add("top_stories", top);
        out.add("stories", stories);
        return out;
    }

    /** A profile page: the items' HTML, escaped as a script string, inside a script element. */
    private static String feedPage(JsonObject user) {
        StringBuilder items = new StringBuilder();
        for (JsonElement e : user.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            items.append("<div class=\"feed-item\"><div class=\"feed-head\"><img class=\"feed-avatar\" src=\"")
                    .append(esc(str(user, "avatar"))).append("\"><a class=\"feed-name\">").append(esc(str(user, "name")))
                    .append("</a></div><div class=\"feed-from\"> <a href=\"").append(esc(str(i, "link"))).append("\" date=\"")
                    .append(esc(str(i, "time"))).append("\">").append(esc(str(i, "time"))).append("</a></div><div class=\"feed-text\">")
                    .append(esc(str(i, "text"))).append("</div><ul class=\"feed-media\">");
            if (i.has("images")) {
                for (JsonElement img : i.getAsJsonArray("images")) {
                    items.append("<li><img src=\"").append(esc(img.getAsString())).append("\"></li>");
                }
            }
            items.append("</ul></div><div class=\"feed-handle\">");
            for (String count : new String[]{"reposts", "comments", "likes"}) {
                items.append("<span action-type=\"").append(count).append("\"><em></em><em>").append(num(i, count)).append("</em></span>");
            }
            items.append("</div>");
        }
        String script = items.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/");
        return "<html><body><script>render({\"html\":\"" + script + "\"})</script></body></html>";
    }

    private static JsonObject text(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
