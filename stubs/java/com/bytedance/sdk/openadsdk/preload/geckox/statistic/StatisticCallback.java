package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's StatisticCallback (not in the first commit): receives the pipeline's
// statistic events (GeckoConfig.Builder.setStatistics).
public interface StatisticCallback {

    void onEvent(String event, JSONObject json);
}
