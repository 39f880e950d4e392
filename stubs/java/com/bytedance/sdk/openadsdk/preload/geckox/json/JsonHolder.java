package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.google.gson.Gson;

// Stand-in for the TT ad SDK's JsonHolder (not in the first commit): the updater's Gson.
public class JsonHolder {

    private static final JsonHolder INSTANCE = new JsonHolder();
    private final Gson gson = new Gson();

    public static JsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getSerializer() {
        return gson;
    }
}
