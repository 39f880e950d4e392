package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.network.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the TT ad SDK's CheckUpdateTask (not in the first commit): posts the local channel
// versions to the config's domain and hands on the packages the answer lists
// ({"data":{"packages":{accessKey:[UpdatePackage...]}}}).
public class CheckUpdateTask extends TaskNode<Map<String, List<Pair<String, Long>>>, List<UpdatePackage>> {

    private GeckoConfig config;
    private Map<String, Map<String, Object>> custom;
    private Map<String, List<CheckRequestBodyModel.TargetChannel>> targets;

    @Override
    public void configure(Object... args) {
        super.configure(args);
        config = (GeckoConfig) args[0];
        custom = (Map<String, Map<String, Object>>) args[1];
        targets = (Map<String, List<CheckRequestBodyModel.TargetChannel>>) args[2];
    }

    @Override
    public Object execute(Chain<List<UpdatePackage>> chain, Map<String, List<Pair<String, Long>>> local) throws Throwable {
        Gson gson = new Gson();
        Map<String, Map<String, Long>> versions = new HashMap<>();
        for (Map.Entry<String, List<Pair<String, Long>>> e : local.entrySet()) {
            Map<String, Long> channels = new HashMap<>();
            for (Pair<String, Long> p : e.getValue()) channels.put(p.first, p.second);
            versions.put(e.getKey(), channels);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("local", versions);
        body.put("custom", custom);
        body.put("deployments", targets);
        HttpResponse response = config.getLogger().fetch("https://" + config.getDomain() + "/check", gson.toJson(body));
        if (response.statusCode != 200 || response.body == null) {
            throw new IOException("check update failed: " + response.statusCode);
        }
        List<UpdatePackage> packages = new ArrayList<>();
        JsonObject data = JsonParser.parseString(response.body).getAsJsonObject().getAsJsonObject("data");
        JsonObject byKey = data == null ? null : data.getAsJsonObject("packages");
        if (byKey != null) {
            for (Map.Entry<String, JsonElement> e : byKey.entrySet()) {
                JsonArray list = e.getValue().getAsJsonArray();
                for (JsonElement item : list) packages.add(gson.fromJson(item, UpdatePackage.class));
            }
        }
        return chain.proceed(packages);
    }
}
