package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's FilterWord (not in the first commit); called members only.
// Used by DislikeInfo, EventReporter.
public class FilterWord {
    public boolean isValid() { return false; }
    public JSONObject toJson() { return null; }
    public static FilterWord parseFromJson(JSONObject json) { return null; }
}
