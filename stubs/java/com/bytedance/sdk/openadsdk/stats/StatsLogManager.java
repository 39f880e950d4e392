package com.bytedance.sdk.openadsdk.stats;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's StatsLogManager (not in the first commit); called members only.
// Used by EventReporter.
public class StatsLogManager {
    private static final StatsLogManager INSTANCE = new StatsLogManager();

    public static StatsLogManager getInstance() {
        return INSTANCE;
    }
    public void reportJsonEvent(String s, JSONObject json) {}
}
