// Replacement for the app backend's account endpoints (app.user.repository.UserApi; the backend's address is
// hidden, so the app reaches it at server_url): GET /wmLogin?phone&smsCode, /wmGetInfo?phone&token,
// /vipSetting and /order?phone&token&type, in the shapes of the beans UserResponse {code, msg, vip, token,
// expire}, VipSettingResponse {list: [{type, desp, tag, fee, expire, select}], msg, column} and
// OrderResponse {code, msg, data}.
// The data folder's account.json holds the VIP plans ("plans", "column", "msg") and the codes that the SMS
// platform delivered ("codes": {phone: code}); the SMS service isn't rebuilt, so a run or a test says there
// which code a phone got. Users, sessions and orders are kept in memory. No payment service reports back,
// so every order stays unpaid and no user becomes VIP.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer implements HttpHandler {
    public static final String[] PATHS = {"/wmLogin", "/wmGetInfo", "/vipSetting", "/order"};

    /** A user of the backend; vip and expire change only when a paid order says so. */
    public static final class User {
        public final String phone;
        public String token = "";
        public boolean vip;
        public String expire = "";

        User(String phone) {
            this.phone = phone;
        }
    }

    public static final class Order {
        public final String id, phone, type;
        public final float fee;
        public boolean paid;

        Order(String id, String phone, String type, float fee) {
            this.id = id;
            this.phone = phone;
            this.type = type;
            this.fee = fee;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    private final StubServer server;

    public AccountServer(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String path = ex.getRequestURI().getPath();
        JsonObject answer;
        switch (path) {
            case "/wmLogin": answer = login(q.getOrDefault("phone", ""), q.getOrDefault("smsCode", "")); break;
            case "/wmGetInfo": answer = info(session(q)); break;
            case "/vipSetting": answer = plans(); break;
            case "/order": answer = order(session(q), q.getOrDefault("type", "")); break;
            default:
                StubServer.send(ex, 404, "text/plain", new byte[0]);
                return;
        }
        StubServer.sendJson(ex, answer.toString());
    }

    private JsonObject data() throws IOException {
        Path file = server.dataDir.resolve("account.json");
        if (!Files.isRegularFile(file)) return new JsonObject();
        JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private JsonObject login(String phone, String smsCode) throws IOException {
        JsonObject data = data();
        JsonObject codes = data.has("codes") ? data.getAsJsonObject("codes") : new JsonObject();
        if (phone.isEmpty() || !codes.has(phone) || !codes.get(phone).getAsString().equals(smsCode)) {
            return user(2, "wrong phone number or verification code", null);
        }
        User user = users.computeIfAbsent(phone, User::new);
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user(1, "logged in", user);
    }

    /** The user whose session (phone + token) the request names, or null. */
    private User session(Map<String, String> q) {
        User user = users.get(q.getOrDefault("phone", ""));
        String token = q.getOrDefault("token", "");
        return user != null && !token.isEmpty() && token.equals(user.token) ? user : null;
    }

    private static JsonObject info(User user) {
        return user == null ? user(3, "not logged in", null) : user(1, "ok", user);
    }

    private static JsonObject user(int code, String msg, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("vip", user != null && user.vip);
        o.addProperty("token", user == null ? "" : user.token);
        o.addProperty("expire", user == null ? "" : user.expire);
        return o;
    }

    private JsonObject plans() throws IOException {
        JsonObject data = data();
        JsonObject o = new JsonObject();
        o.add("list", data.has("plans") ? data.getAsJsonArray("plans") : new JsonArray());
        o.addProperty("msg", data.has("msg") ? data.get("msg").getAsString() : "");
        o.addProperty("column", data.has("column") ? data.get("column").getAsInt() : 3);
        return o;
    }

    private JsonObject order(User user, String type) throws IOException {
        JsonObject o = new JsonObject();
        JsonObject plan = null;
        JsonObject data = data();
        if (data.has("plans")) {
            for (JsonElement e : data.getAsJsonArray("plans")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(type)) plan = e.getAsJsonObject();
            }
        }
        if (user == null) {
            o.addProperty("code", 3);
            o.addProperty("msg", "not logged in");
            o.addProperty("data", "");
        } else if (plan == null) {
            o.addProperty("code", 4);
            o.addProperty("msg", "no such plan");
            o.addProperty("data", "");
        } else {
            Order order;
            synchronized (orders) {
                order = new Order("wm" + (System.currentTimeMillis() * 100 + orders.size() % 100), user.phone,
                        type, plan.get("fee").getAsFloat());
                orders.add(order);
            }
            o.addProperty("code", 0);
            o.addProperty("msg", "ok");
            // the order string that the payment SDK's payV2 takes
            o.addProperty("data", "out_trade_no=" + order.id + "&total_amount=" + order.fee
                    + "&subject=" + plan.get("desp").getAsString());
        }
        return o;
    }
}
