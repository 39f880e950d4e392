package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.google.gson.Gson;

// Stand-in for the TT ad SDK's JsonConverter (not in the first commit): the statistics' Gson.
public class JsonConverter {

    private static final JsonConverter INSTANCE = new JsonConverter();
    private final Gson gson = new Gson();

    public static JsonConverter getInstance() {
        return INSTANCE;
    }

    public Gson getJsonAdapter() {
        return gson;
    }
}
