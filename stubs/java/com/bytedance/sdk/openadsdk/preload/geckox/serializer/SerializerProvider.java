package com.bytedance.sdk.openadsdk.preload.geckox.serializer;

import com.google.gson.Gson;

// Stand-in for the TT ad SDK's SerializerProvider (not in the first commit): turns report models into JSON.
public class SerializerProvider {

    private static final SerializerProvider INSTANCE = new SerializerProvider();
    private final Serializer serializer = new Serializer();

    public static SerializerProvider getInstance() {
        return INSTANCE;
    }

    public Serializer getSerializer() {
        return serializer;
    }

    public static class Serializer {
        private final Gson gson = new Gson();

        public String serialize(Object model) {
            return gson.toJson(model);
        }
    }
}
