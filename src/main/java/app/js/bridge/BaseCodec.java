package app.js.bridge;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Turns bridge arguments and results into JSON and back. */
public class BaseCodec {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
