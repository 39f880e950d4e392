package com.bytedance.sdk.openadsdk.stats.model;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's LogData (not in the first commit): a stats log that turns into JSON.
public interface LogData {
    JSONObject toJson();
}
